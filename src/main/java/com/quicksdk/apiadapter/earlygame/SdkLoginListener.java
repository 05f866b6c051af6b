/*
 * Turns a Huosdk login result into a login or account-switch notice on UserAdapter, using the
 * activity captured when SdkAdapter registered this listener.
 */
package com.quicksdk.apiadapter.earlygame;

import android.app.Activity;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.NotProguard;
import com.game.sdk.listener.OnLoginListener;

class SdkLoginListener implements OnLoginListener {

	final SdkAdapter outer;
	
	private final Activity activity;

    SdkLoginListener(SdkAdapter outer , Activity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	@NotProguard
	public void loginError(LoginErrorMsg loginErrorMsg) {

		// Only the error message is passed on.
		UserAdapter.getInstance().loginFailed(loginErrorMsg.msg);
	}

	/**
    * 用户登录成功返回此方法的参数.
    * @param logincallBack 用户信息参数
    */
	
	@Override
	@NotProguard
	public void loginSuccess(LogincallBack logincallBack) {
		// A pending switch flag set by the logout listener is consumed here, so only this one
		// login counts as a switch; mem_id is passed as both user id and user name.
		if (outer.switchingAccount) {
			outer.switchingAccount = false;
			UserAdapter.getInstance().switchAccountSuccessed(activity,logincallBack.mem_id, logincallBack.mem_id, logincallBack.user_token);
		} else {
			UserAdapter.getInstance().loginSuccessed(activity,logincallBack.mem_id, logincallBack.mem_id, logincallBack.user_token);
		}
	}

}
