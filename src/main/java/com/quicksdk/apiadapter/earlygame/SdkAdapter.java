/*
 * Connects the game's init and exit calls to the Huosdk manager and relays their results to
 * QuickSDK's init and exit notifiers. init configures the manager and registers the init, login
 * and logout listeners, which call back into this singleton or into UserAdapter. The
 * switchingAccount flag is shared between the logout and login listeners to tell an account switch
 * from a fresh login. printThrowableInfo is also used by the pay and user adapters to log stack
 * traces.
 */
package com.quicksdk.apiadapter.earlygame;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.HuosdkManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

	/**
	 * Never changed in this class, so isShowExitDialog always returns false.
	 */
	private boolean showExitDialog = false;
	static String tag = ActivityAdapter.TAG;
	/**
	 * Set by SdkLogoutListener when a logout is not type 1 and cleared by SdkLoginListener on the
	 * next login success, which is then reported as an account switch.
	 */
	boolean switchingAccount = false;

	public static SdkAdapter getInstance() {
		return SdkAdapterHolder.instance;
	}

	/**
	 * Writes the full stack trace into a string so it reaches the log as one error entry between
	 * the begin and end markers.
	 */
	public static void printThrowableInfo(Throwable throwable) {
		Log.e(tag, "====printThrowableInfo begin====");
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);

		String result = writer.toString();
		Log.e(tag, result);

		Log.e(tag, "====printThrowableInfo end====");
	}

	@Override
	public void checkUpdate(Activity activity) {

	}

	/**
	 * 本地处理退出
	 * 
	 */
	@Override
	public void exit(Activity activity) {
		// Exit is answered at once as successful without calling the channel; the catch only runs
		// if a notifier throws.
		Log.d(tag, "exit");
		try {
			this.exitSuccessed();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			this.exitFailed(e);
			
		}
	}

	public void exitFailed(String s) {
		Log.e(tag, "exit failed :" + s);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(s == null ? "" : s, "");
		}
	}

	public void exitFailed(Throwable t) {
		Log.e(tag, "exit failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void exitSuccessed() {
		Log.d(tag, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

	@Override
	public String getChannelSdkVersion() {
		return "16";
	}

	/*
	 * @see com.quicksdk.apiadapter.ISdkAdapter#getSdkSubVersion()
	 */
	@Override
	public String getSdkSubVersion() {
		return "31";
	}

	/*
	 * @see com.quicksdk.apiadapter.ISdkAdapter#init(android.app.Activity)
	 */
	@Override
	public void init(Activity activity) {
		Log.d(tag, "init");
		try {
			// Direct login is turned off before initSdk; the init result arrives later through
			// SdkInitListener, and the login and logout listeners are registered after init has
			// started.
			HuosdkManager.getInstance().setDirectLogin(false);
			HuosdkManager.getInstance().initSdk(activity, new SdkInitListener(this));
			HuosdkManager.getInstance().addLoginListener(new SdkLoginListener(this,activity));
			HuosdkManager.getInstance().addLogoutListener(new SdkLogoutListener(this));
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.INIT);
			this.initFailed(e);
		}
	}

	public void initFailed(String s) {
		Log.e(tag, "init failed:" + s);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(s == null ? "" : s, "");
		}
	}

	/**
	 * Passes the throwable's message, which may be null, whereas the String overload maps null to
	 * an empty string.
	 */
	public void initFailed(Throwable t) {
		Log.e(tag, "init failed");
		printThrowableInfo(t);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void initSuccessed() {
		Log.d(tag, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return this.showExitDialog;
	}

}
