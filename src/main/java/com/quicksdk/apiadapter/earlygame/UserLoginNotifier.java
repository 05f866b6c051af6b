package com.quicksdk.apiadapter.earlygame;

import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.json.JSONObject;

/**
 * Wraps the login check started by loginSuccessed or switchAccountSuccessed and adds age data
 * before passing success on to the game.
 */
class UserLoginNotifier implements LoginNotifier {

	final UserAdapter outer;
	/** Set for a switch: the result goes to the game's switch-account notifier instead. */
	boolean switching;

	UserLoginNotifier(UserAdapter outer) {
		this.outer = outer;
	}

	private LoginNotifier gameNotifier() {
		return switching ? QuickSDK.getInstance().getSwitchAccountNotifier() : QuickSDK.getInstance().getLoginNotifier();
	}

	@Override
	public void onCancel() {
		if (gameNotifier() != null) {
			gameNotifier().onCancel();
		}
	}

	@Override
	public void onFailed(String message, String trace) {
		if (gameNotifier() != null) {
			// For a login the incoming message is replaced with a fixed text, and trace is dropped.
			gameNotifier().onFailed(switching ? message : "登录账号失败", switching ? trace : "");
		}
	}

	@Override
	public void onSuccess(UserInfo userInfo) {
		boolean isChannelAdult = false;
		int age = 0;
		Log.d(outer.tag, "arg0.getUID()=======" + userInfo.getUID());
		Log.d(outer.tag, "arg0.getUserName()=======" + userInfo.getUserName());
		Log.d(outer.tag, "arg0.getRealName()=======" + userInfo.getRealName());
		Log.d(outer.tag, "arg0.getAge()=======" + userInfo.getAge());
		Log.d(outer.tag, "arg0.getExtra()=======" + userInfo.getExtra());
		
		// A null or unparsable extra, or a missing age key, leaves age at 0.
		try{
			JSONObject extra=new JSONObject(userInfo.getExtra());
			age=extra.getInt("age");
			Log.d(outer.tag, "ageChannel ======= "+age);
		}catch(Exception e){
		}
		// The flag becomes true whenever a positive age was found, e.g. 12.
		isChannelAdult = age > 0 ? true : isChannelAdult;
		
		// Stored on the adapter's own userInfo, not on the one passed to the game. Ages of 18 or
		// more give "18", and anything lower gives "0", e.g. 17 gives "0".
		outer.userInfo.setAge(age>=18?"18":"0");
		outer.userInfo.setRealName(userInfo.getRealName());
		ExtendAdapter.getInstance().setAdultChannel(isChannelAdult);
		ExtendAdapter.getInstance().setAgeChannel(age);
		if (gameNotifier() != null) {
			gameNotifier().onSuccess(userInfo);
		}
	}

}
