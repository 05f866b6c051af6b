/*
 * Drives the fast-login and official-app authorisation screens end to end under Robolectric,
 * against the base class's platform server. Each test seeds a user on the server and triggers the
 * adapter's login from the game activity. It then advances the main looper until the screen under
 * test starts another activity, and asserts which screen came next, which toast showed and what
 * LoginControl holds. openFast and openAuth pick the path: a remembered account leads to the fast
 * screen, an installed official package to the auth screen.
 */
package com.game.sdk.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.game.sdk.SdkConstant;
import com.game.sdk.SdkTestBase;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.quicksdk.apiadapter.earlygame.UserAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class FastAuthLoginTest extends SdkTestBase {

	@Before
	public void reset() {
		// SdkConstant keeps these as statics that live for the whole JVM, so each test is reset to
		// having received no token.
		SdkConstant.IS_RECEIVE_TOKEN = false;
		SdkConstant.USER_TOKEN = "";
	}

	private Activity openFast(String user, String rememberedPwd) {
		// The remembered password, not the server's, is what the fast screen later sends, which
		// lets a test make the two differ.
		UserLoginInfodao.getInstance(app).saveUserLoginInfo(user, rememberedPwd);
		UserAdapter.getInstance().login(game);
		// Runs the posted activity start so it is queued before the screen is taken.
		shadowOf(getMainLooper()).idle();
		return next(ZaoyxFastLoginActivity.class);
	}

	/** Idles in steps of the fast login's delay until a screen is started. */
	private void waitStarted() throws Exception {
		// The main looper's clock only moves when it is idled here, so each poll advances it one
		// second to let the fast screen's delayed login fire, and stops once any activity start is
		// queued.
		waitFor(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
	}

	// job 7: a remembered account logs in by itself after the delay
	@Test
	public void fastLoginLogsInAfterDelay() throws Exception {
		String memId = server.addUser("fastuser1", "pass1234", null);
		Activity fast = openFast("fastuser1", "pass1234");
		// The name is shown followed by a full-width comma.
		assertEquals("fastuser1，", ((android.widget.TextView) view(fast, "zaoyx_sdk_tv_username")).getText().toString());
		settle();
		// Nothing is queued before the clock is advanced; a start here would mean the login ran
		// without waiting.
		assertNull("logs in only after the delay", shadowOf(app).peekNextStartedActivity());
		waitStarted();
		next(ZaoyxSelectAccountActivity.class);
		assertTrue(fast.isFinishing());
		// The member id comes from the server's user record, so the screen change was backed by a
		// real login.
		assertEquals(memId, LoginControl.getMem_id());
	}

	// job 7: a password changed meanwhile → the login screen
	@Test
	public void fastLoginWithChangedPasswordGoesToLogin() throws Exception {
		server.addUser("fastuser2", "newpass99", null);
		Activity fast = openFast("fastuser2", "oldpass11");
		waitStarted();
		next(ZaoyxLoginActivity.class);
		// The server refuses the remembered old password, so the screen falls back to the login
		// screen with this toast.
		assertEquals("密码错误", lastToast());
		assertTrue(fast.isFinishing());
	}

	// job 7: "change account" → the login screen, and the pending login does not go on
	@Test
	public void fastLoginChangeAccount() throws Exception {
		server.addUser("fastuser3", "pass1234", null);
		Activity fast = openFast("fastuser3", "pass1234");
		view(fast, "zaoyx_sdk_tv_change_account").performClick();
		next(ZaoyxLoginActivity.class);
		assertTrue(fast.isFinishing());
		// Ten seconds of looper time with short real sleeps gives any background request time to
		// call back; no start may appear, showing the click cancelled the pending login.
		for (int i = 0; i < 10; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
		}
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	private ActivityController<ZaoyxAuthLoginActivity> openAuth() {
		// A fake installed package with the official name makes the adapter open the auth screen;
		// install time 1234 is checked later against what the token handler stores.
		PackageInfo official = new PackageInfo();
		official.packageName = SdkConstant.ZAOYX_PKGNAME;
		official.firstInstallTime = 1234L;
		shadowOf(app.getPackageManager()).installPackage(official);
		UserAdapter.getInstance().login(game);
		shadowOf(getMainLooper()).idle();
		// The start intent is consumed and rebuilt into a controller so tests can pause, stop and
		// restart the screen themselves.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ZaoyxAuthLoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ZaoyxAuthLoginActivity.class, intent).setup();
	}

	// job 8: the button starts the official app's login with the extras; "other login" → the login screen
	@Test
	public void authLoginButtonAndOtherLogin() throws Exception {
		Activity auth = openAuth().get();
		view(auth, "btn_auth_login").performClick();
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(SdkConstant.ZAOYX_PKGNAME, out.getComponent().getPackageName());
		assertEquals("com.etsdk.app.huov7.ui.SdkAuthLoginActivity", out.getComponent().getClassName());
		// 1001 and demo-client-key match the test app's configured app id and client key.
		assertEquals("1001", out.getStringExtra("app_id"));
		assertEquals("demo-client-key", out.getStringExtra("client_key"));
		assertEquals(app.getPackageName(), out.getStringExtra("game_pkgname"));
		assertEquals(SdkConstant.deviceBean.getDevice_id(), out.getStringExtra("device_id"));
		assertEquals(1, out.getIntExtra("show_common_reg_button", -1));
		view(auth, "zaoyx_sdk_tv_other_login").performClick();
		next(ZaoyxLoginActivity.class);
		assertTrue(auth.isFinishing());
	}

	// job 8: the official app's token broadcast is kept and the login goes on by token to the sub-account screen
	@Test
	public void authTokenBroadcastLogsInByToken() throws Exception {
		String memId = server.addUser("authuser1", "pass1234", null);
		ActivityController<ZaoyxAuthLoginActivity> c = openAuth();
		view(c.get(), "btn_auth_login").performClick();
		// Drains the official-app start so the later wait only sees the next SDK screen.
		shadowOf(app).getNextStartedActivity();
		// Pausing and stopping stands for the official app being in front while its broadcast
		// arrives; the screen is resumed afterwards to let the login go on.
		c.pause().stop();
		String cpToken = server.newToken(memId);
		app.sendBroadcast(new Intent(ZaoyxAuthLoginActivity.GET_TOKEN_ACTION).putExtra("token", "app-token-1")
				.putExtra("cpUserToken", cpToken).putExtra("userId", memId).putExtra("identifyStatus", 2));
		shadowOf(getMainLooper()).idle();
		// The app token is stored in huosdk_sp together with the official package's install time,
		// 1234 as set in openAuth.
		assertEquals("app-token-1", app.getSharedPreferences("huosdk_sp", Context.MODE_PRIVATE).getString("token", null));
		assertEquals(1234L, app.getSharedPreferences("huosdk_sp", Context.MODE_PRIVATE).getLong("AppInstallTime", 0));
		c.restart().start().resume();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity select = next(ZaoyxSelectAccountActivity.class);
		assertEquals("authuser1", ((android.widget.TextView) view(select, "huo_sdk_tv_username")).getText().toString());
		assertTrue(c.get().isFinishing());
		// The kept token and user id are the server-issued cpToken and memId carried by the
		// broadcast.
		assertEquals(cpToken, LoginControl.getUserToken());
		assertEquals(memId, LoginControl.getUserId());
	}

	// job 8: a token the platform does not know is refused, and the broadcast's user id and token are not taken
	@Test
	public void authTokenBroadcastUnknownTokenIsRefused() throws Exception {
		ActivityController<ZaoyxAuthLoginActivity> c = openAuth();
		c.pause().stop();
		app.sendBroadcast(new Intent(ZaoyxAuthLoginActivity.GET_TOKEN_ACTION).putExtra("token", "app-token-2")
				.putExtra("cpUserToken", "made-up-token").putExtra("userId", "made-up-id"));
		shadowOf(getMainLooper()).idle();
		c.restart().start().resume();
		// Waiting for the refusal toast ensures the server reply arrived before LoginControl is
		// checked.
		waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
		assertNotEquals("made-up-token", LoginControl.getUserToken());
		assertNotEquals("made-up-id", LoginControl.getUserId());
	}
}
