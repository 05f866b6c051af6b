/*
 * Covers what follows the choice of a sub-account, depending on the real-name status and age the
 * server holds for the user. chooseSub sets that status, logs in through the login screen and taps
 * the first sub-account. The helpers find the anti-addiction dialog among shown dialogs by its tip
 * view and compare its text with the app's string resources. Server time and the limit flag are
 * set per case so the evening play window is tested at fixed clock times.
 */
package com.game.sdk.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.db.LoginControl;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.util.AntiAddictionDialogUtil;
import com.game.sdk.util.MResource;
import com.quicksdk.apiadapter.earlygame.UserAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

public class RealNameTest extends SdkTestBase {

	@Before
	@After
	public void resetDialog() {
		// The dialog util keeps its dialog in a static field; clearing it before and after keeps
		// one test's dialog from being found by another.
		ReflectionHelpers.setStaticField(AntiAddictionDialogUtil.class, "mDialog", null);
	}

	private static long todayAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		// Today's hour and minute as epoch seconds, e.g. todayAt(20, 59) is today at 20:59:00
		// local time, the form passed to setServerTime.
		return c.getTimeInMillis() / 1000;
	}

	/** Logs a new user in through the login screen and chooses its first sub-account. */
	private Activity chooseSub(String user, int status, int age) throws Exception {
		server.setRealName(server.addUser(user, "pass1234", null), status, age);
		UserAdapter.getInstance().login(game);
		shadowOf(getMainLooper()).idle();
		Activity login = next(ZaoyxLoginActivity.class);
		type(login, "zaoyx_sdk_et_loginAccount", user);
		type(login, "zaoyx_sdk_et_loginPwd", "pass1234");
		view(login, "zaoyx_sdk_tv_login").performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity select = next(ZaoyxSelectAccountActivity.class);
		// Forgetting the remembered login keeps a later login from opening the fast screen instead
		// of the login screen.
		UserLoginInfodao.getInstance(app).deleteUserLoginByName(user);
		tapRow((ListView) view(select, "huo_sdk_lv_account_list"), 0);
		return select;
	}

	private Dialog indulgeDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The tip view marks the anti-addiction dialog among all shown dialogs; only a showing
			// one is returned, otherwise null.
			if (d.isShowing() && d.findViewById(MResource.getIdByName(app, "id", "tv_tip_content")) != null) {
				return d;
			}
		}
		return null;
	}

	/** Waits for the anti-addiction dialog and returns its text. */
	private String indulgeText() throws Exception {
		waitFor(() -> indulgeDialog() != null);
		return ((TextView) view(indulgeDialog().getWindow().getDecorView(), "tv_tip_content")).getText().toString();
	}

	private String tip(String name) {
		// Html.fromHtml strips any markup so the expected text matches the plain text read from
		// the dialog's TextView.
		return Html.fromHtml(app.getString(MResource.getIdByName(app, "string", name))).toString();
	}

	// job 11: not verified → the identify page, and the SDK screens close
	@Test
	public void notVerifiedOpensIdentifyPage() throws Exception {
		Activity select = chooseSub("rnuser0", 0, 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Web_Out_Activity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.baseUrl() + "sdk/identify", page.getStringExtra("url"));
		assertTrue(page.getStringExtra("urlParams").contains("fromType=3"));
		assertTrue(select.isFinishing());
		// No login event may reach the game while identity is unverified.
		assertNull(find("login."));
	}

	// job 11: verifying → the dialog of type 3, no login result
	@Test
	public void verifyingShowsType3() throws Exception {
		chooseSub("rnuser1", 1, 0);
		assertEquals(tip("zyx_sdk_validationing_tip"), indulgeText());
		assertNull(find("login."));
	}

	// job 11: underage before 20:00, with the limit off, or at 21:00 → the dialog of type 1
	@Test
	public void underageOutsideWindowShowsType1() throws Exception {
		// Parallel cases: 10:00 with the limit on, 20:30 with it off, 21:00 with it on; each must
		// give the limit tip and leave the select screen open.
		long[] times = {todayAt(10, 0), todayAt(20, 30), todayAt(21, 0)};
		boolean[] limit = {true, false, true};
		for (int i = 0; i < times.length; i++) {
			// Each case uses a new user and clears the dialog kept by the previous case.
			resetDialog();
			server.setServerTime(times[i]);
			server.setLimitTime(limit[i]);
			Activity select = chooseSub("rnuser2" + i, 2, 15);
			assertEquals("case " + i, tip("zyx_sdk_limit_login_tip"), indulgeText());
			assertFalse(select.isFinishing());
		}
		assertNull(find("login."));
	}

	// job 11: underage inside 20:00–21:00 with the limit on → the game gets the login, type 2 at 21:00
	@Test
	public void underageInsideWindowPlaysUntil21() throws Exception {
		// 20:59 with the limit on is inside the window, so the login reaches the game without a
		// dialog.
		server.setServerTime(todayAt(20, 59));
		server.setLimitTime(true);
		Activity select = chooseSub("rnuser3", 2, 15);
		waitFor(select::isFinishing);
		settle();
		assertNull(indulgeDialog());
		String subId = server.subAccounts(server.memId("rnuser3")).get(0);
		assertEquals("login.onSuccess:" + subId + ":" + LoginControl.getUserToken(), find("login."));
		// Sixty-one seconds later the clock has passed 21:00 and the no-play-time tip appears.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(tip("zyx_sdk_no_play_time_tip"), indulgeText());
	}
}
