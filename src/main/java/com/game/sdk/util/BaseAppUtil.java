/*
 * Static helpers that keep no state of their own; each reads the given Context or the system when
 * called. They cover screen metrics and orientation, messages to a cloud-phone host, app tasks,
 * password and network checks, and date conversion. getAddictionInfo posts an empty JSON request
 * to the platform's user/realname endpoint and maps the decoded reply onto exactly one
 * AddictionInfoCallBack method. Date helpers build a new SimpleDateFormat on every call and use
 * the default locale and time zone.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;

import com.game.sdk.SdkConstant;
import com.game.sdk.domain.RealNameResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.listener.AddictionInfoCallBack;
import com.kymjs.rxvolley.RxVolley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseAppUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 10 dp
		// at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean isPortraitForActivity(Context context) {
		// Any orientation other than landscape, including undefined, counts as portrait.
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 云手机由宿主设置系统属性 huosdk.cloudphone=1
	 */
	public static boolean isCloudPhone() {
		// Only the exact value "1" counts; any other value gives false.
		return "1".equals(SystemProperties.get("huosdk.cloudphone"));
	}

	/**
	 * 以广播把消息发给云手机宿主
	 */
	public static void sendCloudMsg(Context context, String json) {
		// The JSON is carried in the "msg" extra under the SdkConstant.CLOUD_MSG_ACTION action, so
		// the receiving side must read that key.
		Intent intent = new Intent(SdkConstant.CLOUD_MSG_ACTION);
		intent.putExtra("msg", json);
		context.sendBroadcast(intent);
	}

	/**
	 * @return 首次安装时间（毫秒），未安装返回 0
	 */
	public static long getAppInstallTime(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 把本应用的任务切到前台
	 */
	public static void setTopApp(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getAppTasks lists this app's own tasks; only the first one is moved to the front, and
		// nothing happens when there are none.
		List<ActivityManager.AppTask> tasks = am.getAppTasks();
		if (tasks != null && !tasks.isEmpty()) {
			tasks.get(0).moveToFront();
		}
	}

	/**
	 * 该类的界面是否在最上层；拿不到任务信息时，以 context 本身（该类且未结束）为准
	 */
	@SuppressWarnings("deprecation")
	public static boolean isActivityTop(Class<?> cls, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is asked for, and only its top Activity's class name is
		// compared with the full class name of cls.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
			return cls.getName().equals(tasks.get(0).topActivity.getClassName());
		}
		// When context is not an instance of cls, the result is false before the cast is reached.
		return cls.isInstance(context) && !((Activity) context).isFinishing();
	}

	/**
	 * 过于简单：全部同一字符，或逐位递增/递减（如 12345678、87654321、abcdefgh）
	 */
	public static boolean isSimplePassword(String password) {
		// Null, empty and one-character passwords are never judged simple.
		if (password == null || password.length() < 2) {
			return false;
		}
		// Each flag stays true only while every adjacent difference fits it: "12345678" keeps up,
		// "aaaa" keeps same, "1235" clears all three at 3 to 5. The differences are taken on char
		// codes, so "89:;" also counts as rising.
		boolean same = true, up = true, down = true;
		for (int i = 1; i < password.length(); i++) {
			int diff = password.charAt(i) - password.charAt(i - 1);
			same &= diff == 0;
			up &= diff == 1;
			down &= diff == -1;
		}
		return same || up || down;
	}

	public static boolean isNetWorkConneted(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 向平台查询实名状态，只回调其中一个方法
	 */
	public static void getAddictionInfo(Activity activity, final AddictionInfoCallBack callBack) {
		// The request body is an empty JSON object; the callback is given the same builder's
		// authkey.
		HttpParamsBuild build = new HttpParamsBuild("{}");
		HttpCallbackDecode<RealNameResultBean> callback = new HttpCallbackDecode<RealNameResultBean>(activity, build.getAuthkey()) {
			@Override
			public void onDataSuccess(RealNameResultBean data) {
				// Traced: status 1 gives validationing; status 2 with age 17 gives underage with
				// the limit flag and server time; status 2 with age 30 gives matured; null data or
				// any other status gives notVerify.
				if (data == null || (data.getStatus() != 1 && data.getStatus() != 2)) {
					callBack.notVerify();
				} else if (data.getStatus() == 1) {
					callBack.validationing();
				} else if (data.getAge() < 18) {
					callBack.underage(data.getIs_open_limit_time(), data.getServer_time());
				} else {
					callBack.matured();
				}
			}
		};
		// Toasts are shown for this request but no loading dialog.
		callback.setShowTs(true);
		callback.setShowLoading(false);
		RxVolley.post(SdkApi.getUrl("user/realname"), build.getHttpParams(), callback);
	}

	public static String longToString(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	public static long stringToLong(String date, String pattern) throws ParseException {
		// parse throws ParseException when the start of the text does not fit the pattern.
		return new SimpleDateFormat(pattern).parse(date).getTime();
	}

	/**
	 * @return 今天 0 点的毫秒时间
	 */
	public static long getTodayStartTime() {
		// The Calendar uses the default time zone, so zeroing the time fields gives local
		// midnight: 15:42 today becomes 00:00 today.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
