/*
 * Forwards the Huosdk init result to SdkAdapter, passing the message on failure and ignoring the
 * code.
 */
package com.quicksdk.apiadapter.earlygame;

import com.game.sdk.listener.OnInitSdkListener;

class SdkInitListener implements OnInitSdkListener {

	final SdkAdapter outer;

	SdkInitListener(SdkAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void initError(String code, String msg) {
		this.outer.initFailed(msg);

	}

	@Override
	public void initSuccess(String code, String msg) {
		this.outer.initSuccessed();

	}

}
