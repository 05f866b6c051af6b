package com.quicksdk.apiadapter.earlygame;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.pay.CommonJsForWeb;
import com.game.sdk.plugin.IHuoPay;

/**
 * The framework's Activity hooks, and the resource lookup by name that R.java uses.
 */
public class ActivityAdapter {

	public static String TAG = "channel.earlygame";

	/**
	 * Finds the resource in the game's package through the Activity the SDK was initialised with;
	 * 0 before init.
	 */
	public static int getResId(String name, String type) {
		Activity activity = HuosdkInnerManager.mActivity;
		if (activity == null) {
			Log.e(TAG, "getResId before init: " + type + "/" + name);
			return 0;
		}
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/**
	 * Called by the framework from the game's Activity; the pay plug-in in progress gets the result.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		IHuoPay pay = CommonJsForWeb.getPayIml();
		if (pay != null) {
			pay.onActivityResult(requestCode, resultCode, data);
		}
	}
}
