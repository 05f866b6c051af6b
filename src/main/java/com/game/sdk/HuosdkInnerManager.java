/*
 * Runs the SDK session. initSdk copies manifest meta-data into SdkConstant, posts system/init and
 * applies the switches it returns, and showLogin then picks a login screen. Login screens receive
 * loginListenerWrapper through getOnLoginListener; on success it marks the login as reported,
 * forwards it to the game, and starts the floating window and message polling. logout and
 * switchAccount both go through endLogin, which bumps loginGeneration, stops both periodic tasks
 * and clears login state. mActivity must be set by initSdk before showLogin, showPay, setRoleInfo
 * or the polling can do anything.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.DeviceBean;
import com.game.sdk.domain.InitRequestBean;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.MessageCountBean;
import com.game.sdk.domain.NoticeResultBean;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatViewManager;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.log.L;
import com.game.sdk.log.SP;
import com.game.sdk.ui.WebPayDialogFragment;
import com.game.sdk.ui.activity.ZaoyxAuthLoginActivity;
import com.game.sdk.ui.activity.ZaoyxFastLoginActivity;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.GsonUtil;
import com.kymjs.rxvolley.RxVolley;

/**
 * SDK 的核心：初始化、登录界面、注销/切换账号、角色上报、支付页，以及登录期间的消息和时长轮询。
 */
public class HuosdkInnerManager {
	private static final String TAG = HuosdkInnerManager.class.getSimpleName();
	/**
	 * Both periodic tasks repeat every 60,000 ms on the main-thread handler.
	 */
	private static final long MSG_INTERVAL = 60 * 1000L;
	private static final long PLAY_TIME_INTERVAL = 60 * 1000L;

	private static HuosdkInnerManager instance;

	/** 登录返回的公告 */
	public static NoticeResultBean notice;
	/** true 时浮窗图标从 SD 卡读取 */
	public static boolean isSwitchLogin = false;
	/** 有未读的优惠券、礼包、活动或消息 */
	public static boolean isHaveMsg = false;
	/** 初始化 SDK 的游戏 Activity */
	public static Activity mActivity;

	/**
	 * Main-looper handler that runs msgTask and playTimeTask. The loops are stopped or restarted
	 * by calling removeCallbacks on it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read in the init success callback. When it is true, showLogin(true) runs right after the
	 * game's listener is told that init succeeded.
	 */
	private boolean directLogin = false;
	private OnLoginListener onLoginListener;
	private OnLogoutListener onLogoutListener;
	private OnPaymentListener paymentListener;
	/** 每次注销/切换加一，之前登录发出的请求的回复就被忽略 */
	private int loginGeneration = 0;
	/**
	 * elapsedRealtime at the start of the span not yet reported. loopPlayTime sets it and each
	 * reportPlayTime moves it to now, so reported spans never overlap.
	 */
	private long playTimeFrom;
	/** 自上次注销/切换以来是否已向游戏回调过登录成功 */
	private boolean loginReported = false;

	/**
	 * 登录界面拿到的监听：先交给游戏的监听，再显示浮窗。
	 */
	private final OnLoginListener loginListenerWrapper = new OnLoginListener() {
		@Override
		public void loginSuccess(LogincallBack logincallBack) {
			// Set before the game is called, so a switchAccount made from inside the game's
			// loginSuccess still sends logoutSuccess(2, …).
			loginReported = true;
			if (onLoginListener != null) {
				onLoginListener.loginSuccess(logincallBack);
			}
			// Without an Activity there is no window for the float, so neither the float nor
			// message polling starts.
			if (mActivity != null) {
				FloatViewManager.getInstance(mActivity).showFloat();
				// 浮窗此时才开始接收消息数量，重新查询一次
				loopSendBroad();
			}
		}

		@Override
		public void loginError(LoginErrorMsg loginErrorMsg) {
			if (onLoginListener != null) {
				onLoginListener.loginError(loginErrorMsg);
			}
		}
	};

	/**
	 * Requests the message count and then reschedules itself. It keeps running until endLogin
	 * removes it or loopSendBroad restarts it.
	 */
	private final Runnable msgTask = new Runnable() {
		@Override
		public void run() {
			requestMsgCount();
			handler.postDelayed(this, MSG_INTERVAL);
		}
	};

	/**
	 * Reports play time every interval. loopPlayTime delays the first run, so the first report
	 * covers about 60 s.
	 */
	private final Runnable playTimeTask = new Runnable() {
		@Override
		public void run() {
			reportPlayTime();
			handler.postDelayed(this, PLAY_TIME_INTERVAL);
		}
	};

	private HuosdkInnerManager() {
	}

	/**
	 * Lazily created, synchronized singleton; the listeners, the handler and the generation
	 * counter all live on this one instance.
	 */
	public static synchronized HuosdkInnerManager getInstance() {
		if (instance == null) {
			instance = new HuosdkInnerManager();
		}
		return instance;
	}

	/**
	 * true: 初始化成功后直接打开登录界面
	 */
	public void setDirectLogin(boolean directLogin) {
		this.directLogin = directLogin;
	}

	/**
	 * Stores the Activity in mActivity for all later calls, copies the HS_* and HS_URL meta-data
	 * into SdkConstant, fills in device info, and posts system/init with the client key. The
	 * network reply decides between initSuccess and initError. A null body still counts as success
	 * and keeps the defaults.
	 */
	public void initSdk(Activity activity, final OnInitSdkListener listener) {
		mActivity = activity;
		SP.init(activity);
		try {
			Bundle metaData = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				SdkConstant.HS_APPID = metaValue(metaData, "HS_APPID", SdkConstant.HS_APPID);
				SdkConstant.HS_CLIENTID = metaValue(metaData, "HS_CLIENTID", SdkConstant.HS_CLIENTID);
				SdkConstant.HS_CLIENTKEY = metaValue(metaData, "HS_CLIENTKEY", SdkConstant.HS_CLIENTKEY);
				SdkConstant.HS_AGENT = metaValue(metaData, "HS_AGENT", SdkConstant.HS_AGENT);
				SdkConstant.BASE_URL = metaValue(metaData, "HS_URL", SdkConstant.BASE_URL);
			}
		} catch (PackageManager.NameNotFoundException e) {
			L.e(TAG, "meta-data not read: " + e);
		}
		DeviceBean.fromContext(activity);

		InitRequestBean bean = new InitRequestBean();
		bean.setClient_key(SdkConstant.HS_CLIENTKEY);
		HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(bean));
		HttpCallbackDecode<InitResultBean> callback = new HttpCallbackDecode<InitResultBean>(activity, build.getAuthkey()) {
			@Override
			public void onDataSuccess(InitResultBean data) {
				if (data != null) {
					// Each switch is applied only when it is present in the reply, so a missing
					// field leaves the SdkConstant default in place (isShowFloat stays true, for
					// example).
					if (data.isShowCommonRegButton != null) {
						SdkConstant.isShowCommonRegButton = data.isShowCommonRegButton;
					}
					if (data.isShowSdkActivity != null) {
						SdkConstant.isShowSdkActivity = data.isShowSdkActivity;
					}
					if (data.isShowFloat != null) {
						SdkConstant.isShowFloat = data.isShowFloat;
					}
				}
				if (listener != null) {
					listener.initSuccess("1", "初始化成功");
				}
				// directLogin is read when the reply arrives, so setDirectLogin still takes effect
				// if it is called after initSdk but before the reply.
				if (directLogin) {
					showLogin(true);
				}
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (listener != null) {
					listener.initError(errorNo, strMsg);
				}
			}
		};
		callback.setShowTs(false);
		callback.setShowLoading(false);
		RxVolley.post(SdkApi.getUrl("system/init"), build.getHttpParams(), callback);
	}

	/**
	 * Bundle.get returns any type. A numeric value such as HS_APPID=123 comes back as an Integer
	 * and String.valueOf turns it into "123". An absent key returns def, so the current
	 * SdkConstant value is kept.
	 */
	private static String metaValue(Bundle metaData, String key, String def) {
		Object value = metaData.get(key);
		return value == null ? def : String.valueOf(value);
	}

	public void addLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}

	public void addLogoutListener(OnLogoutListener onLogoutListener) {
		this.onLogoutListener = onLogoutListener;
	}

	/**
	 * 登录界面使用的监听；游戏没有设置监听时为 null。
	 */
	public OnLoginListener getOnLoginListener() {
		// Hands out the wrapper rather than the game's listener, so that a successful login also
		// starts the float and the polling. Returns null when the game has set no listener.
		return onLoginListener == null ? null : loginListenerWrapper;
	}

	public OnPaymentListener getPaymentListener() {
		return paymentListener;
	}

	/**
	 * 打开第一个登录界面：云手机用快速登录（token 登录）；装了官方 App 用授权登录；
	 * 记住了带密码的账号用快速登录；否则用普通登录。
	 */
	public void showLogin(boolean isShow) {
		// showLogin(false) does nothing.
		if (!isShow) {
			return;
		}
		if (mActivity == null) {
			throw new IllegalStateException("SDK 未初始化");
		}
		// Order decides: a cloud phone wins over the installed app, which wins over a remembered
		// account. Example: not a cloud phone, app not installed, the last saved row has both a
		// username and a password, and isRememberPwd is unset (default true); this opens the fast
		// login screen.
		if (BaseAppUtil.isCloudPhone()) {
			ZaoyxFastLoginActivity.start(mActivity);
		} else if (isInstalled(SdkConstant.ZAOYX_PKGNAME)) {
			ZaoyxAuthLoginActivity.start(mActivity);
		} else {
			UserInfo userInfo = UserLoginInfodao.getInstance(mActivity).getUserInfoLast();
			if (userInfo != null && !TextUtils.isEmpty(userInfo.username) && !TextUtils.isEmpty(userInfo.password)
					&& SP.getBoolean("isRememberPwd", true)) {
				ZaoyxFastLoginActivity.start(mActivity);
			} else {
				ZaoyxLoginActivity.start(mActivity);
			}
		}
	}

	/**
	 * An empty name short-circuits to false. getPackageInfo throws NameNotFoundException when the
	 * package is not installed, which also gives false.
	 */
	private boolean isInstalled(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			mActivity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 注销：通知平台，清除登录状态，移除浮窗，回调 logoutSuccess(1, …)。
	 */
	public void logout() {
		// The server call is fire-and-forget. Local logout and the game's callback happen right
		// away, whatever the reply turns out to be.
		if (mActivity != null) {
			HttpParamsBuild build = new HttpParamsBuild("{}");
			HttpCallbackDecode<Object> callback = new HttpCallbackDecode<Object>(mActivity, build.getAuthkey()) {
				@Override
				public void onDataSuccess(Object data) {
				}
			};
			RxVolley.post(SdkApi.getUrl("user/logout"), build.getHttpParams(), callback);
		}
		endLogin();
		if (onLogoutListener != null) {
			onLogoutListener.logoutSuccess(1, "注销成功", "1");
		}
	}

	/**
	 * 选小号界面的“切换账号”：清除登录状态，移除浮窗；已向游戏回调过登录时回调 logoutSuccess(2, …)。
	 * 登录界面由调用方打开。
	 */
	public void switchAccount() {
		// Captured before endLogin resets it, so the game hears about a switch only when a login
		// had already been reported to it.
		boolean wasReported = loginReported;
		endLogin();
		if (wasReported && onLogoutListener != null) {
			onLogoutListener.logoutSuccess(2, "切换账号", "2");
		}
	}

	private void endLogin() {
		// Bumping the generation makes requestMsgCount drop any reply that belongs to the ended
		// session.
		loginGeneration++;
		loginReported = false;
		// Both loops stop here, so a later login has to start loopSendBroad and loopPlayTime
		// again.
		handler.removeCallbacks(msgTask);
		handler.removeCallbacks(playTimeTask);
		LoginControl.clearLogin();
		SdkConstant.mg_mem_id = "";
		notice = null;
		isHaveMsg = false;
		if (mActivity != null) {
			FloatViewManager.getInstance(mActivity).removeFloat();
		}
	}

	/**
	 * Posts the role info as JSON to user/role. Without initSdk it fails at once through the
	 * callback instead of throwing, as showPay and showLogin do.
	 */
	public void setRoleInfo(RoleInfo roleInfo, final SubmitRoleInfoCallBack callBack) {
		if (mActivity == null) {
			if (callBack != null) {
				callBack.submitFail("SDK 未初始化");
			}
			return;
		}
		HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(roleInfo));
		HttpCallbackDecode<Object> callback = new HttpCallbackDecode<Object>(mActivity, build.getAuthkey()) {
			@Override
			public void onDataSuccess(Object data) {
				if (callBack != null) {
					callBack.submitSuccess();
				}
			}

			@Override
			public void onFailure(String errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if (callBack != null) {
					callBack.submitFail(strMsg);
				}
			}
		};
		RxVolley.post(SdkApi.getUrl("user/role"), build.getHttpParams(), callback);
	}

	/**
	 * 打开支付页：订单（支付参数和角色）作为页面的参数，金额为单价乘数量。
	 */
	public void showPay(CustomPayParam payParam, OnPaymentListener listener) {
		// The listener is stored before the init check, so getPaymentListener returns it even when
		// this call throws.
		this.paymentListener = listener;
		if (mActivity == null) {
			throw new IllegalStateException("SDK 未初始化");
		}
		HttpParamsBuild build = new HttpParamsBuild(GsonUtil.getGson().toJson(payParam));
		// The amount shown is price times count; for example, a price of 6 and a count of 3 gives
		// 18. The order itself reaches the page as the string form of the built params.
		float money = payParam.getProduct_price() * payParam.getProduct_count();
		WebPayDialogFragment payDialog = new WebPayDialogFragment(mActivity, BaseAppUtil.isPortraitForActivity(mActivity),
				build.getHttpParams().getUrlParams().toString(), money, payParam.getProduct_name(), build.getAuthkey());
		payDialog.show(mActivity.getFragmentManager(), "WebPayDialogFragment");
	}

	/**
	 * 登录期间定时查询消息数量并广播 SdkConstant.MSG_RECEIVER_ACTION（立即查询一次）。
	 */
	public void loopSendBroad() {
		// Removing first keeps at most one msgTask queued, so a repeat call restarts the minute
		// instead of adding a second loop. post runs the first query on the next main-loop turn.
		handler.removeCallbacks(msgTask);
		handler.post(msgTask);
	}

	/**
	 * 登录期间定时上报游戏时长。
	 */
	public void loopPlayTime() {
		handler.removeCallbacks(playTimeTask);
		// The span starts now, and the first report comes one interval later.
		playTimeFrom = SystemClock.elapsedRealtime();
		handler.postDelayed(playTimeTask, PLAY_TIME_INTERVAL);
	}

	private void requestMsgCount() {
		if (mActivity == null) {
			return;
		}
		// Snapshot of the session. The reply is dropped if endLogin ran in the meantime or
		// mActivity is gone.
		final int generation = loginGeneration;
		HttpParamsBuild build = new HttpParamsBuild("{}");
		HttpCallbackDecode<MessageCountBean> callback = new HttpCallbackDecode<MessageCountBean>(mActivity, build.getAuthkey()) {
			@Override
			public void onDataSuccess(MessageCountBean data) {
				if (data == null || generation != loginGeneration || mActivity == null) {
					return;
				}
				// Any positive count sets the flag; all four at zero clear it.
				isHaveMsg = data.getCouponCount() > 0 || data.getGiftCount() > 0
						|| data.getActivityCount() > 0 || data.getMsgCount() > 0;
				Intent intent = new Intent(SdkConstant.MSG_RECEIVER_ACTION);
				// setPackage limits the broadcast to receivers in the game's own package.
				intent.setPackage(mActivity.getPackageName());
				intent.putExtra("countBean", data);
				mActivity.sendBroadcast(intent);
			}
		};
		RxVolley.post(SdkApi.getUrl("user/msgcount"), build.getHttpParams(), callback);
	}

	private void reportPlayTime() {
		if (mActivity == null) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// Whole seconds since the last report. For example, 61,500 ms gives 61, and the remaining
		// 500 ms is not carried over because playTimeFrom moves to now.
		long seconds = (now - playTimeFrom) / 1000;
		playTimeFrom = now;
		HttpParamsBuild build = new HttpParamsBuild("{\"play_time\":" + seconds + "}");
		HttpCallbackDecode<Object> callback = new HttpCallbackDecode<Object>(mActivity, build.getAuthkey()) {
			@Override
			public void onDataSuccess(Object data) {
			}
		};
		RxVolley.post(SdkApi.getUrl("user/playtime"), build.getHttpParams(), callback);
	}

	/** system/init 返回的开关 */
	static class InitResultBean {
		/**
		 * Boxed types, so a field missing from the reply stays null and is skipped in
		 * onDataSuccess.
		 */
		Integer isShowCommonRegButton;
		Integer isShowSdkActivity;
		Boolean isShowFloat;
	}
}
