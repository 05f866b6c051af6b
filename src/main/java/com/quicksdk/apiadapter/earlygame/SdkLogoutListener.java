/*
 * Relays Huosdk logout results to UserAdapter and marks account switches for the login listener.
 */
package com.quicksdk.apiadapter.earlygame;

import android.util.Log;

import com.game.sdk.listener.OnLogoutListener;

class SdkLogoutListener implements OnLogoutListener {

	final SdkAdapter outer;

	SdkLogoutListener(SdkAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void logoutError(int errType, String errMsg, String statusMsg) {
		// Only statusMsg reaches the game; errType and errMsg are ignored.
		UserAdapter.getInstance().logoutFailed(statusMsg);
	}

	@Override
	public void logoutSuccess(int type, String name, String status) {
		Log.d(SdkAdapter.tag, "addLogoutListener logoutSuccess() type===" + type);
		// Any type other than 1 sends nothing to the game now; it only sets the flag so the next
		// login success is reported as a switch.
		if (type == 1) { // 注销
			UserAdapter.getInstance().logoutSuccessed();
		} else { // 切换账号
			outer.switchingAccount = true;
		}
	}

}
