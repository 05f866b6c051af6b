// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.net;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.json.JSONObject;

/**
 * Checks a channel login with the platform's token check (user/checktoken under the address in
 * the manifest meta-data HS_URL), through the HTTP client; the answer comes on the main thread.
 */
public class Connect {

	private static final String TAG = "Connect";
	private static final Connect instance = new Connect();

	public static Connect getInstance() {
		return instance;
	}

	public void login(Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
		if (notifier == null) {
			return;
		}
		final String url;
		try {
			Bundle metaData = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			url = String.valueOf(metaData.get("HS_URL")) + "user/checktoken";
		} catch (Exception e) {
			notifier.onFailed("no platform address: " + e, "");
			return;
		}
		HttpParams params = new HttpParams();
		params.put("uid", String.valueOf(userInfo.getUID()));
		params.put("token", String.valueOf(userInfo.getToken()));
		RxVolley.post(url, params, new HttpCallback() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject reply = new JSONObject(t);
					JSONObject data = reply.optJSONObject("data");
					if (reply.optInt("code") == 200 && data != null && data.optBoolean("valid")) {
						userInfo.setExtra(new JSONObject().put("age", data.optInt("age")).toString());
						notifier.onSuccess(userInfo);
					} else {
						notifier.onFailed(reply.optString("msg", "token invalid"), "");
					}
				} catch (Exception e) {
					Log.e(TAG, "token check failed", e);
					notifier.onFailed(String.valueOf(e.getMessage()), "");
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				notifier.onFailed(strMsg, "");
			}
		});
	}
}
