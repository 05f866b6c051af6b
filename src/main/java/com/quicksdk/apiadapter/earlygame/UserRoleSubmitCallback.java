/*
 * Logs whether a role submission from UserAdapter.setGameRoleInfo succeeded; neither outcome is
 * passed on to the game or retried.
 */
package com.quicksdk.apiadapter.earlygame;

import android.util.Log;

import com.game.sdk.domain.SubmitRoleInfoCallBack;

class UserRoleSubmitCallback implements SubmitRoleInfoCallBack {

	final UserAdapter outer;

	UserRoleSubmitCallback(UserAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void submitFail(String msg) {
		// 错误信息
		Log.d(this.outer.tag, "提交角色失败:" + msg);
	}

	@Override
	public void submitSuccess() {
		// 提交成功
		Log.d(this.outer.tag, "提交角色成功");

	}
}
