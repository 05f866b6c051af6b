/*
 * Runs the game side of the SDK flow under Robolectric. GameActivity's onCreate registers one
 * notifier of each kind with the framework and then inits the adapter. The test waits until an
 * init notifier fires, asks the adapter to log in, and prints the class of the Activity that was
 * started, or "none". The only state shared between the notifiers and the test is initDone; every
 * other callback just prints a tagged line.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.earlygame.SdkAdapter;
import com.quicksdk.apiadapter.earlygame.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's and the aggregator framework's part, run under Robolectric: a game Activity sets the
 * framework's notifiers, inits the adapter, then asks it to log in. Needs the platform stand-in
 * running on the address of the manifest's HS_URL (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Set by either init notifier, success or failure, and polled by initThenLogin. It is volatile
	 * so that a write from another thread is seen by the loop.
	 */
	static volatile boolean initDone;

	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// All notifiers are registered before the adapter's init, which is the last call in
			// onCreate, so any callback raised by init already has a receiver.
			QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
				public void onSuccess() { print("InitNotifier.onSuccess"); initDone = true; }
				public void onFailed(String message, String trace) { print("InitNotifier.onFailed " + message); initDone = true; }
			}).setLoginNotifier(new LoginNotifier() {
				public void onSuccess(UserInfo userInfo) { print("LoginNotifier.onSuccess uid=" + userInfo.getUID()); }
				public void onCancel() { print("LoginNotifier.onCancel"); }
				public void onFailed(String message, String trace) { print("LoginNotifier.onFailed " + message); }
			}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
				public void onSuccess(UserInfo userInfo) { print("SwitchAccountNotifier.onSuccess uid=" + userInfo.getUID()); }
				public void onCancel() { print("SwitchAccountNotifier.onCancel"); }
				public void onFailed(String message, String trace) { print("SwitchAccountNotifier.onFailed " + message); }
			}).setLogoutNotifier(new LogoutNotifier() {
				public void onSuccess() { print("LogoutNotifier.onSuccess"); }
				public void onFailed(String message, String trace) { print("LogoutNotifier.onFailed " + message); }
			}).setPayNotifier(new PayNotifier() {
				public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) { print("PayNotifier.onSuccess " + sdkOrderId); }
				public void onCancel(String cpOrderId) { print("PayNotifier.onCancel " + cpOrderId); }
				public void onFailed(String cpOrderId, String message, String trace) { print("PayNotifier.onFailed " + message); }
			}).setExitNotifier(new ExitNotifier() {
				public void onSuccess() { print("ExitNotifier.onSuccess"); }
				public void onFailed(String message, String trace) { print("ExitNotifier.onFailed " + message); }
			});
			SdkAdapter.getInstance().init(this);
		}
	}

	static void print(String line) {
		System.out.println("[game] " + line);
	}

	@Test
	public void initThenLogin() throws Exception {
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Waits at most 100 rounds of 100 ms, about 10 seconds, for an init notifier. Each round
		// idles the main looper so that callbacks posted there can run. If init never reports, the
		// loop ends and login is still attempted.
		for (int i = 0; i < 100 && !initDone; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		UserAdapter.getInstance().login(game);
		shadowOf(Looper.getMainLooper()).idle();
		// Returns an Intent recorded by the shadow application, or null when no Activity was
		// started.
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		print("SDK screen opened: " + (screen == null ? "none" : screen.getComponent().getClassName()));
	}
}
