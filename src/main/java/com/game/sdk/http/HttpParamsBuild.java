/*
 * Builds one request's form parameters. The constructor flattens the request bean's JSON into
 * fields. It then adds the app, client and agent ids from SdkConstant, the device id, the
 * logged-in member's id and token when present, a Unix timestamp and a fresh random authkey.
 * Create a new instance for each request so the timestamp and authkey are current.
 */
package com.game.sdk.http;

import android.text.TextUtils;

import com.game.sdk.SdkConstant;
import com.game.sdk.db.LoginControl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kymjs.rxvolley.client.HttpParams;

import java.security.SecureRandom;
import java.util.Map;

/**
 * 请求的表单参数：请求对象 JSON 的各字段，加上每个请求都带的公共参数。
 */
public class HttpParamsBuild {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final HttpParams httpParams = new HttpParams();
	private final String authkey;

	public HttpParamsBuild(String json) {
		// 16 random bytes become a 32-character lowercase hex authkey, two digits per byte.
		byte[] key = new byte[16];
		RANDOM.nextBytes(key);
		StringBuilder sb = new StringBuilder();
		for (byte b : key) {
			sb.append(String.format("%02x", b));
		}
		authkey = sb.toString();

		if (!TextUtils.isEmpty(json)) {
			// The JSON must be an object; a null or empty string skips this step, and only the
			// common parameters are sent.
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : object.entrySet()) {
				JsonElement v = e.getValue();
				if (v.isJsonNull()) {
					continue;
				}
				// Strings, numbers and booleans go out as their text (for example, 1.5 becomes
				// "1.5"); nested objects and arrays go out as JSON text.
				httpParams.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		}
		httpParams.put("app_id", SdkConstant.HS_APPID);
		httpParams.put("client_id", SdkConstant.HS_CLIENTID);
		httpParams.put("agent", SdkConstant.HS_AGENT);
		if (SdkConstant.deviceBean != null) {
			httpParams.put("device_id", SdkConstant.deviceBean.getDevice_id());
		}
		// mem_id and user_token are added only when LoginControl holds non-empty values, so
		// requests made before login go without them.
		if (!TextUtils.isEmpty(LoginControl.getMem_id())) {
			httpParams.put("mem_id", LoginControl.getMem_id());
		}
		if (!TextUtils.isEmpty(LoginControl.getUserToken())) {
			httpParams.put("user_token", LoginControl.getUserToken());
		}
		// Seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
		httpParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		httpParams.put("authkey", authkey);
	}

	public String getAuthkey() {
		return authkey;
	}

	public HttpParams getHttpParams() {
		return httpParams;
	}
}
