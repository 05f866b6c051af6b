package com.quicksdk.apiadapter.earlygame;

import com.game.sdk.listener.OnInitSdkListener;

/**
 * Forwards init results. Only the second string of an error reaches initFailed, and the first is
 * dropped.
 */
class SdkInitListener implements OnInitSdkListener {

	final SdkAdapter outer;

	SdkInitListener(SdkAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void initError(String paramString1, String paramString2) {
		this.outer.initFailed(paramString2);

	}

	@Override
	public void initSuccess(String paramString1, String paramString2) {
		this.outer.initSuccessed();

	}

}
