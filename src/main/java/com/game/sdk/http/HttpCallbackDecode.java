/*
 * Bridges the RxVolley HttpCallback to typed results. onSuccess parses the reply text and reads
 * code and msg. It decodes data only for code 200, then calls onDataSuccess. Any other code, a
 * parse error or a network failure all funnel into onFailure(String, String). Flags set before the
 * request decide the UI: with showLoading, a dialog opens in onPreStart and closes in onFinish,
 * and with showTs, the failure message appears as a toast. decode takes its target type from the
 * generic superclass, so callers must subclass with a concrete type argument.
 */
package com.game.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.log.L;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kymjs.rxvolley.client.HttpCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析平台的回复 {code, msg, data}：code 200 时把 data 按子类的类型参数解析后交给 onDataSuccess
 * （类型参数为 Object 时交出原样的 JsonElement），否则交给 onFailure。
 */
public abstract class HttpCallbackDecode<T> extends HttpCallback {
	private static final String TAG = HttpCallbackDecode.class.getSimpleName();
	private final Context mContext;
	/**
	 * All three UI flags default to off, so a plain callback only logs failures.
	 */
	private boolean showTs = false;
	private boolean showLoading = false;
	private String loadMsg = "";

	/**
	 * @param authkey 请求的 HttpParamsBuild.getAuthkey()；回复不加密，不需要它解码
	 */
	public HttpCallbackDecode(Context context, String authkey) {
		// The authkey argument is not stored.
		this.mContext = context;
	}

	public abstract void onDataSuccess(T data);

	/**
	 * 平台返回错误或网络失败；setShowTs(true) 时提示 strMsg。
	 */
	public void onFailure(String errorNo, String strMsg) {
		L.e(TAG, "errorNo=" + errorNo + " msg=" + strMsg);
		if (showTs && canShow() && !TextUtils.isEmpty(strMsg)) {
			com.game.sdk.log.T.s(mContext, strMsg);
		}
	}

	@Override
	public void onPreStart() {
		if (showLoading && canShow()) {
			try {
				DialogUtil.showDialog(mContext, loadMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String t) {
		int code;
		String msg;
		Object data;
		try {
			JsonObject reply = JsonParser.parseString(t).getAsJsonObject();
			// A missing code becomes -1, which then takes the failure path.
			code = reply.has("code") ? reply.get("code").getAsInt() : -1;
			// An absent or JSON-null msg becomes an empty string, which onFailure then does not
			// toast.
			msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
			// data is decoded inside the try, so data that does not fit T is reported as a parse
			// failure instead of being thrown.
			data = code == 200 ? decode(reply.get("data")) : null;
		} catch (Exception e) {
			L.e(TAG, "reply not understood: " + t);
			onFailure("-1", "数据解析失败");
			return;
		}
		if (code == 200) {
			// The cast is unchecked; decode has already produced a T, or a JsonElement when T is
			// Object.
			onDataSuccess((T) data);
		} else {
			onFailure(String.valueOf(code), msg);
		}
	}

	@Override
	public void onFailure(int errorNo, String strMsg) {
		L.e(TAG, "http failure " + errorNo + ": " + strMsg);
		// The user sees a fixed network message, while the original text is only logged.
		onFailure(String.valueOf(errorNo), "网络连接失败，请稍后重试");
	}

	@Override
	public void onFinish() {
		// Dismissal runs whenever showLoading is on, even if canShow was false in onPreStart and
		// no dialog was opened.
		if (showLoading) {
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Object decode(JsonElement data) {
		if (data == null || data.isJsonNull()) {
			return null;
		}
		Type type = Object.class;
		// Only the object's direct superclass is read. If its class extends another subclass that
		// fixed T, that superclass is not parameterized, type stays Object, and the raw
		// JsonElement is returned.
		Type superType = getClass().getGenericSuperclass();
		if (superType instanceof ParameterizedType) {
			type = ((ParameterizedType) superType).getActualTypeArguments()[0];
		}
		// Type variables, wildcards and generic arrays also fall back to the raw JsonElement.
		if (type == Object.class || !(type instanceof Class || type instanceof ParameterizedType)) {
			return data;
		}
		// A parameterized type such as List<ActivityListBean> keeps its element type, so Gson
		// builds real beans rather than maps.
		return GsonUtil.getGson().fromJson(data, type);
	}

	/** 界面已关闭时不弹提示和加载框 */
	private boolean canShow() {
		if (mContext == null) {
			return false;
		}
		// A dialog cannot be shown on a finishing or destroyed Activity, so both checks gate the
		// UI; contexts that are not Activities always pass.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return true;
	}

	public void setShowTs(boolean showTs) {
		this.showTs = showTs;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	public void setLoadMsg(String loadMsg) {
		this.loadMsg = loadMsg;
	}

	/** DialogUtil 的加载框总是不可取消，此设置不起作用 */
	public void setLoadingCancel(boolean loadingCancel) {
	}
}
