/*
 * Robolectric base for tests that drive the real SDK screens against a local PlatformServer. The
 * @Before method gives each test fresh state and an initialised SDK, and @After removes the float
 * window and stops the server. Notifier calls become strings in the static events list, which find
 * and waitForEvent search by prefix. waitFor and its wrappers pump the main looper while polling;
 * next and started take Activities from the application's started-intent queue; the view helpers
 * find views by resource name; loginAdult chains these into a full login.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.game.sdk.db.LoginControl;
import com.game.sdk.floatwindow.FloatViewManager;
import com.game.sdk.util.MResource;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.earlygame.ActivityAdapter;
import com.quicksdk.apiadapter.earlygame.SdkAdapter;
import com.quicksdk.apiadapter.earlygame.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import platform.PlatformServer;

/**
 * Starts the platform stand-in on a free port, points the SDK's HS_URL setting at it, creates a
 * game Activity that records every framework notifier call in {@link #events}, and inits the SDK
 * through the adapter, as the framework does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	/**
	 * Static so the anonymous notifiers inside the static GameActivity can add to it. A
	 * CopyOnWriteArrayList lets appends happen while find iterates without a
	 * ConcurrentModificationException. Entries read like "login.onSuccess:uid:token".
	 */
	protected static final List<String> events = new CopyOnWriteArrayList<>();
	protected PlatformServer server;
	protected Application app;
	protected GameActivity game;

	/**
	 * Each notifier turns its call into an event string: the kind, the method, and for some calls
	 * the arguments joined by colons.
	 */
	public static class GameActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
				public void onSuccess() { events.add("init.onSuccess"); }
				public void onFailed(String message, String trace) { events.add("init.onFailed:" + message); }
			}).setLoginNotifier(new LoginNotifier() {
				// Login success records the user's UID and token; loginAdult checks the prefix
				// with the expected sub-account id.
				public void onSuccess(UserInfo u) { events.add("login.onSuccess:" + u.getUID() + ":" + u.getToken()); }
				public void onCancel() { events.add("login.onCancel"); }
				public void onFailed(String message, String trace) { events.add("login.onFailed:" + message); }
			}).setSwitchAccountNotifier(new SwitchAccountNotifier() {
				public void onSuccess(UserInfo u) { events.add("switch.onSuccess:" + u.getUID()); }
				public void onCancel() { events.add("switch.onCancel"); }
				public void onFailed(String message, String trace) { events.add("switch.onFailed:" + message); }
			}).setLogoutNotifier(new LogoutNotifier() {
				public void onSuccess() { events.add("logout.onSuccess"); }
				public void onFailed(String message, String trace) { events.add("logout.onFailed:" + message); }
			}).setPayNotifier(new PayNotifier() {
				public void onSuccess(String sdkOrderId, String cpOrderId, String extras) { events.add("pay.onSuccess:" + sdkOrderId + ":" + cpOrderId + ":" + extras); }
				public void onCancel(String cpOrderId) { events.add("pay.onCancel:" + cpOrderId); }
				// Only the message is kept for a failed payment; the cpOrderId and trace are
				// dropped.
				public void onFailed(String cpOrderId, String message, String trace) { events.add("pay.onFailed:" + message); }
			}).setExitNotifier(new ExitNotifier() {
				public void onSuccess() { events.add("exit.onSuccess"); }
				public void onFailed(String message, String trace) { events.add("exit.onFailed:" + message); }
			});
		}

		/**
		 * Forwards results to ActivityAdapter as a game would, so a pay plug-in waiting for a
		 * result receives it.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			ActivityAdapter.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Before
	public void startPlatformAndInit() throws Exception {
		// events is static and outlives each test, so it must be emptied before the SDK can add
		// anything.
		events.clear();
		LoginControl.clearLogin();
		SdkConstant.activitieList.clear();
		// Port 0 lets the server pick a free port; baseUrl reports the address it chose.
		server = PlatformServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// HS_URL is written into the app's meta-data before the game Activity is built and the SDK
		// initialised, so any later read of it points at this server.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("HS_URL", server.baseUrl());
		// setup runs the create, start and resume steps, so the notifiers are registered before
		// init.
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		SdkAdapter.getInstance().init(game);
		// Waits for either init.onSuccess or init.onFailed; which one arrived is not checked here.
		waitForEvent("init.");
	}

	@After
	public void stopPlatform() {
		// The float window is removed before the server stops.
		FloatViewManager.getInstance(game).removeFloat();
		server.stop();
	}

	/** Idles the main looper until the condition holds, at most about 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of a 20 ms sleep give roughly 10 s. Each round first idles the main looper,
		// so callbacks posted to the main thread run before the condition is checked; on timeout
		// an AssertionError is thrown.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Waits for a notifier call starting with the prefix and returns it. */
	protected String waitForEvent(final String prefix) throws Exception {
		// find returns the earliest matching event, which can be an older one with the same prefix
		// rather than the newest.
		waitFor(() -> find(prefix) != null);
		return find(prefix);
	}

	protected String find(String prefix) {
		// Searched in the order the events were added.
		for (String e : events) {
			if (e.startsWith(prefix)) {
				return e;
			}
		}
		return null;
	}

	/** Lets pending replies arrive for a while. */
	protected void settle() throws Exception {
		// 25 rounds of 20 ms give about half a second of looper idling, with no condition to stop
		// earlier.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Takes the next started Activity, checks its class and runs it. */
	protected <T extends Activity> T next(Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so each call moves to the
		// following one; an empty queue fails the assertion.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The Activity is built with the started Intent itself, so it sees the same extras.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <V extends View> V view(Activity a, String id) {
		return view(a.getWindow().getDecorView(), id);
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V view(View root, String id) {
		// The id is looked up by name in the app's package; a missing view fails with its name in
		// the message.
		V v = (V) root.findViewById(MResource.getIdByName(app, "id", id));
		assertNotNull("no view " + id, v);
		return v;
	}

	protected void type(Activity a, String id, String text) {
		EditText et = view(a, id);
		et.setText(text);
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps row i of a ListView as a user would. */
	protected void tapRow(ListView list, int i) {
		// The adapter builds a fresh row view and it is clicked directly, so only listeners that
		// the adapter sets on the row fire, not a listener set on the ListView itself.
		list.getAdapter().getView(i, null, list).performClick();
	}

	/** The view of the shown (not hidden) fragment of the class, once it is there. */
	protected View shown(final FragmentActivity a, final Class<? extends Fragment> cls) throws Exception {
		// A one-element array lets the lambda hand back its result; if several shown fragments
		// match, the last in the list wins.
		final View[] v = new View[1];
		waitFor(() -> {
			for (Fragment fr : a.getSupportFragmentManager().getFragments()) {
				if (cls.isInstance(fr) && !fr.isHidden() && fr.getView() != null) v[0] = fr.getView();
			}
			return v[0] != null;
		});
		return v[0];
	}

	/** Clicks and waits for the toast. */
	protected void tap(View v, final String toast) throws Exception {
		// The reset keeps an older toast with the same text from meeting the wait at once.
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast.equals(lastToast()));
	}

	/** Waits for the next started Activity and checks its class. */
	protected Intent started(Class<?> cls) throws Exception {
		// peek leaves the intent queued; the following get takes it off.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	protected void set(View root, String id, String s) {
		((EditText) view(root, id)).setText(s);
	}

	protected String text(View root, String id) {
		return ((TextView) view(root, id)).getText().toString();
	}

	/** GETs a URL of the stand-in, as a WebView would. */
	protected static String get(String url) throws Exception {
		// A blocking HTTP GET on the test thread; the body is returned as text.
		return read(new URL(url).openStream());
	}

	protected static String read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until read returns -1; the stream is closed in finally even
			// when reading throws.
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			// The bytes are decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * A registered adult user logs in through the adapter's login as a user would: the login screen,
	 * account and password, the sub-account screen, the first sub-account. Returns its id.
	 */
	protected String loginAdult(String username, String password) throws Exception {
		// The user is registered on the server and given real-name data before any login screen
		// opens.
		String memId = server.addUser(username, password, null);
		server.setRealName(memId, 2, 30);
		UserAdapter.getInstance().login(game);
		// Idling runs the login call's posted work so the login Activity gets started.
		shadowOf(Looper.getMainLooper()).idle();
		Activity login = next(com.game.sdk.ui.activity.ZaoyxLoginActivity.class);
		type(login, "zaoyx_sdk_et_loginAccount", username);
		type(login, "zaoyx_sdk_et_loginPwd", password);
		view(login, "zaoyx_sdk_tv_login").performClick();
		final Intent[] started = new Intent[1];
		// Waits until the login click has started the next Activity, without taking it off the
		// queue.
		waitFor(() -> (started[0] = shadowOf(app).peekNextStartedActivity()) != null);
		Activity select = next(com.game.sdk.ui.activity.ZaoyxSelectAccountActivity.class);
		// The server's first sub-account for the member is expected to appear as row 0 of the
		// list.
		String subId = server.subAccounts(memId).get(0);
		tapRow((ListView) view(select, "huo_sdk_lv_account_list"), 0);
		String ok = waitForEvent("login.");
		// The event itself is the failure message, so a wrong id or a failure shows what arrived.
		assertTrue(ok, ok.startsWith("login.onSuccess:" + subId));
		return subId;
	}
}
