/*
 * Changes the status bar of an Activity's window: transparent with content drawn under it, a solid
 * colour darkened by a given amount, or dark or light icons. Each change is made to the window and
 * its decor view, and the flags already set there are kept.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏样式
 */
public class StatusBarUtils {
	/**
	 * 状态栏透明，内容延伸到状态栏下
	 */
	public static void transparentAndCoverStatusBar(Activity activity) {
		Window window = activity.getWindow();
		// The window must draw the system bar backgrounds and must not be translucent, or
		// setStatusBarColor does not take effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		View decorView = window.getDecorView();
		// The new flags are ORed into those already set, so other system UI settings stay.
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}

	/**
	 * @param alpha 0~255，颜色上叠加的黑色深度
	 */
	public static void setColor(Activity activity, int color, int alpha) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Each channel is scaled by 1 - alpha/255 and rounded: alpha 0 keeps the colour, 255 gives
		// black, and 51 turns red 100 into 80. The input colour's own alpha is ignored and the
		// result is opaque.
		float a = 1 - alpha / 255f;
		window.setStatusBarColor(Color.argb(255, (int) (Color.red(color) * a + 0.5),
				(int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5)));
	}

	/**
	 * 浅色状态栏（深色图标），6.0 以上有效
	 */
	public static void setLightStatusBar(Activity activity, boolean light) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		// Only the light-status-bar bit is set or cleared; all other flags stay.
		int flags = decorView.getSystemUiVisibility();
		if (light) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(flags);
	}
}
