// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.net;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Checks a channel login with the platform's token check (user/checktoken under the address in
 * the manifest meta-data HS_URL), off the main thread; the answer comes on the main thread.
 */
public class Connect {

	private static final String TAG = "Connect";
	private static final Connect instance = new Connect();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static Connect getInstance() {
		return instance;
	}

	public void login(Activity activity, final UserInfo userInfo, final LoginNotifier notifier) {
		final String url;
		try {
			Bundle metaData = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			url = String.valueOf(metaData.get("HS_URL")) + "user/checktoken";
		} catch (Exception e) {
			answer(notifier, null, "no platform address: " + e);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String body = "uid=" + URLEncoder.encode(String.valueOf(userInfo.getUID()), "UTF-8")
							+ "&token=" + URLEncoder.encode(String.valueOf(userInfo.getToken()), "UTF-8");
					JSONObject reply = new JSONObject(post(url, body));
					JSONObject data = reply.optJSONObject("data");
					if (reply.optInt("code") == 200 && data != null && data.optBoolean("valid")) {
						userInfo.setExtra(new JSONObject().put("age", data.optInt("age")).toString());
						answer(notifier, userInfo, null);
					} else {
						answer(notifier, null, reply.optString("msg", "token invalid"));
					}
				} catch (Exception e) {
					Log.e(TAG, "token check failed", e);
					answer(notifier, null, String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}

	private void answer(final LoginNotifier notifier, final UserInfo userInfo, final String error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (notifier == null) {
					return;
				}
				if (userInfo != null) {
					notifier.onSuccess(userInfo);
				} else {
					notifier.onFailed(error, "");
				}
			}
		});
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while (in != null && (n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			if (in != null) {
				in.close();
			}
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
