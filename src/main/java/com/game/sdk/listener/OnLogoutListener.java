/*
 * Callback for a logout or an account switch, reporting success or error.
 */
package com.game.sdk.listener;

/**
 * type 1 为注销，其他为切换账号。
 */
public interface OnLogoutListener {
	void logoutSuccess(int type, String name, String status);

	void logoutError(int errType, String errMsg, String statusMsg);
}
