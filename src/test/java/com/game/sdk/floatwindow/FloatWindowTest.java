/*
 * Robolectric tests of the floating icon shown after login. They find the icon's window among the
 * views held by the shadow window manager and drive it with synthetic touch sequences. They move
 * the main looper's clock so delayed moves run, then read the window's layout x. The tests check
 * edge snapping, tucking half off the right edge, the hide prompt at the bottom, and the message
 * tip on the icon.
 */
package com.game.sdk.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.SdkConstant;
import com.game.sdk.SdkTestBase;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

public class FloatWindowTest extends SdkTestBase {

	/**
	 * Scans each window held by the shadow window manager for one containing the view with this
	 * resource id, resolved through MResource; returns null when none has it.
	 */
	private View windowWith(String id) {
		ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v.findViewById(MResource.getIdByName(app, "id", id)) != null) {
				return v;
			}
		}
		return null;
	}

	private View floatLayout() {
		View v = windowWith("huo_sdk_iv_float");
		assertNotNull("no float window", v);
		return v;
	}

	private int x() {
		return ((WindowManager.LayoutParams) floatLayout().getLayoutParams()).x;
	}

	/**
	 * Sends a down at (10, 100), then a move and an up at the target, with event times 50 ms
	 * apart. The looper idles 20 ms after each event so posted work runs before the next one.
	 */
	private void drag(float toX, float toY) {
		View icon = view(floatLayout(), "huo_sdk_iv_float");
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			icon.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], i == 0 ? 10 : toX, i == 0 ? 100 : toY, 0));
			advance(20);
		}
	}

	private void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private DisplayMetrics screen() {
		return app.getResources().getDisplayMetrics();
	}

	// job 1: icon at the left edge after login; a drag snaps to the nearer edge; later half off the right edge
	@Test
	public void iconSnapsToNearerEdgeAndTucksHalfAwayOnTheRight() throws Exception {
		loginAdult("float01", "pass1234");
		settle();
		View layout = floatLayout();
		assertEquals(View.VISIBLE, layout.getVisibility());
		// Right after login the icon sits at the left edge, x = 0.
		assertEquals(0, x());
		int width = screen().widthPixels;
		// A drop at three quarters of the width is right of the middle, so it snaps right: with
		// width 1080 and icon width w, the window lands at 1080 − w.
		drag(width * 3 / 4, 200);
		int w = layout.getWidth();
		assertTrue("icon not laid out", w > 0);
		assertEquals(width - w, x());
		advance(3000);
		// Three idle seconds tuck half the icon past the right edge: x = width − w / 2.
		assertEquals(width - w / 2, x());
		drag(width / 4, 200);
		assertEquals(0, x());
		advance(3000);
		// The same wait leaves a left-edge icon at 0, so the left edge does not tuck.
		assertEquals(0, x());
	}

	// job 2: a drop on the bottom area asks to hide; cancel brings the icon back, confirm keeps it hidden
	@Test
	public void dropOnBottomAreaAsksToHide() throws Exception {
		loginAdult("float02", "pass1234");
		settle();
		int width = screen().widthPixels, height = screen().heightPixels;
		// A centred drop 10 px above the bottom lands in the hide area.
		drag(width / 2, height - 10);
		View hint = windowWith("huo_sdk_btn_cancel");
		assertNotNull("no hide hint", hint);
		// The icon is hidden while the prompt is up.
		assertEquals(View.INVISIBLE, floatLayout().getVisibility());
		view(hint, "huo_sdk_btn_cancel").performClick();
		assertNull(windowWith("huo_sdk_btn_cancel"));
		assertEquals(View.VISIBLE, floatLayout().getVisibility());
		// Exactly one receiver for MSG_RECEIVER_ACTION is still registered after cancelling.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(SdkConstant.MSG_RECEIVER_ACTION)).size());

		drag(width / 2, height - 10);
		hint = windowWith("huo_sdk_btn_confirm");
		view(hint, "huo_sdk_btn_confirm").performClick();
		assertNull(windowWith("huo_sdk_btn_confirm"));
		advance(3000);
		// After confirming, the icon stays hidden and isShowFloat is false. A later showFloat does
		// not bring the icon back.
		assertNotEquals(View.VISIBLE, floatLayout().getVisibility());
		assertFalse(SdkConstant.isShowFloat);
		FloatViewManager.getInstance(game).showFloat();
		assertNotEquals(View.VISIBLE, floatLayout().getVisibility());
	}

	// job 3: the platform's message counts become the tip on the icon, coupon > gift > activity > message
	@Test
	public void messageCountsShowTipInOrderOfPrecedence() throws Exception {
		loginAdult("float03", "pass1234");
		settle();
		final TextView tip = view(floatLayout(), "tv_have_msg_tip");
		assertNotEquals(View.VISIBLE, tip.getVisibility());
		String memId = server.memId("float03");
		// Each row holds four counts in the precedence order of the tips array. The expected tip
		// belongs to the first nonzero count, so {0, 3, 1, 1} gives 礼包, and all zeros hides the
		// tip.
		int[][] counts = {{2, 1, 1, 1}, {0, 3, 1, 1}, {0, 0, 1, 1}, {0, 0, 0, 4}, {0, 0, 0, 0}};
		final String[] tips = {"领劵", "礼包", "活动", "消息", null};
		for (int i = 0; i < counts.length; i++) {
			server.setMessageCounts(memId, counts[i][0], counts[i][1], counts[i][2], counts[i][3]);
			// A minute of looper time passes before polling for the tip, so work scheduled within
			// that span runs.
			advance(60 * 1000);
			final String want = tips[i];
			waitFor(() -> want == null ? tip.getVisibility() == View.GONE
					: tip.getVisibility() == View.VISIBLE && want.contentEquals(tip.getText()));
			if (i == 0) {
				// the tip keeps the window at the icon's size, so a drop on the right sits at the right edge
				drag(screen().widthPixels * 3 / 4, 200);
				// With the tip showing, the window keeps the icon's width, so the right-edge
				// position is still width − icon width.
				assertEquals(view(floatLayout(), "huo_sdk_iv_float").getWidth(), floatLayout().getWidth());
				assertEquals(screen().widthPixels - floatLayout().getWidth(), x());
			}
		}
	}
}
