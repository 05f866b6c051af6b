/*
 * Reports the initialization outcome, each case with a code and message string.
 */
package com.game.sdk.listener;

public interface OnInitSdkListener {
	void initSuccess(String code, String msg);

	void initError(String code, String msg);
}
