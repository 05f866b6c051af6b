/*
 * Checks the SDK screens in landscape: each is started through its static start method with the
 * +land qualifier, and its arrows move the main panel sideways. slide clicks an arrow, runs half a
 * second of looper time and reads the panel's translationX. The second test rotates and recreates
 * a login screen through its controller and checks that one fragment and the typed account
 * survive.
 */
package com.game.sdk.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.game.sdk.SdkConstant;
import com.game.sdk.SdkTestBase;
import com.game.sdk.domain.AccountBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LandscapeTest extends SdkTestBase {

	private float slide(Activity a, String arrow, String panel) {
		view(a, arrow).performClick();
		// The reading is taken after 500 ms of looper time, so the slide animation has to end
		// within that.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
		return ((View) view(a, panel)).getTranslationX();
	}

	// job 12: each screen's _land layout opens and its arrows slide the panel
	@Test
	public void landscapeScreensSlideTheirPanel() {
		// Landscape and a false view_direction are set before any screen starts; view_direction is
		// set false again at the end so later tests start from the same side.
		SdkConstant.screen_orientation = 0;
		SdkConstant.view_direction = false;
		RuntimeEnvironment.setQualifiers("+land");
		AccountBean accounts = new AccountBean();
		AccountBean.ListBean sub = new AccountBean.ListBean();
		sub.setNickname("小号1");
		accounts.getList().add(sub);
		// starts and screens are parallel: row i gives the class started by starts[i], the id of
		// the panel to slide and the divisor of its left position.
		Runnable[] starts = {() -> ZaoyxLoginActivity.start(game), () -> ZaoyxRegisterActivity.start(game),
				() -> ZaoyxFindPasswordActivity.start(game, ""), () -> ZaoyxSetPasswordActivity.start(game, "13800000009"),
				() -> ZaoyxSelectAccountActivity.start(game, accounts, "landuser")};
		Object[][] screens = {
				{ZaoyxLoginActivity.class, "ll_view", 2},
				{ZaoyxRegisterActivity.class, "sc_view", 5},
				{ZaoyxFindPasswordActivity.class, "rl_view", 5},
				{ZaoyxSetPasswordActivity.class, "ll_view", 5},
				{ZaoyxSelectAccountActivity.class, "ll_view", 2}};
		for (int i = 0; i < screens.length; i++) {
			Object[] s = screens[i];
			starts[i].run();
			@SuppressWarnings("unchecked")
			Activity a = next((Class<? extends Activity>) s[0]);
			int width = a.getResources().getDisplayMetrics().widthPixels;
			// Divisor 2 places the panel at minus half the width, 5 at minus two fifths after
			// integer division; a width of 1280 gives -640 or 1280 / 5 * -2 = -512.
			float left = (int) s[2] == 2 ? -width / 2 : width / 5 * -2;
			String name = a.getClass().getSimpleName();
			// Each panel starts at 0 and comes back to 0 after the right arrow; 0.5 absorbs float
			// rounding.
			assertEquals(name, 0f, ((View) view(a, (String) s[1])).getTranslationX(), 0.5f);
			assertEquals(name, left, slide(a, "iv_move_left", (String) s[1]), 0.5f);
			assertEquals(name, 0f, slide(a, "iv_move_right", (String) s[1]), 0.5f);
		}
		ZaoyxLoginActivity.start(game);
		Activity moved = next(ZaoyxLoginActivity.class);
		float left = slide(moved, "iv_move_left", "ll_view");
		// A new login screen opened after the panel was moved left has to show it on that side;
		// 100 ms lets it apply the position.
		ZaoyxLoginActivity.start(game);
		Activity again = next(ZaoyxLoginActivity.class);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("the chosen side is kept", left, ((View) view(again, "ll_view")).getTranslationX(), 0.5f);
		SdkConstant.view_direction = false;
	}

	// Job: a turn or a rebuild of the login screen keeps one login page and what was typed in it
	@Test
	public void turnKeepsOneLoginScreen() {
		ZaoyxLoginActivity.start(game);
		ActivityController<ZaoyxLoginActivity> c = Robolectric.buildActivity(ZaoyxLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		type(c.get(), "zaoyx_sdk_et_loginAccount", "turnuser");
		RuntimeEnvironment.setQualifiers("+land");
		// The turn goes through the controller and recreate later rebuilds the activity; after
		// each exactly one fragment may be attached, so a rebuild must not stack a second login
		// page.
		c.configurationChange();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
		assertEquals("turnuser", text(c.get().getWindow().getDecorView(), "zaoyx_sdk_et_loginAccount"));
		c.recreate();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
	}
}
