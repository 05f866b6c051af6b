package com.game.sdk.floatwindow;

import android.app.Activity;

import com.game.sdk.SdkConstant;

/**
 * Shows and removes the floating icon (IdentifyFloatViewImpl) for the game's Activity.
 */
public class FloatViewManager {

	private static FloatViewManager instance;
	private Activity activity;
	private IFloatView floatView;

	private FloatViewManager() {
	}

	/**
	 * The Activity is the one the next icon is built on; an icon on screen keeps its own.
	 */
	public synchronized static FloatViewManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new FloatViewManager();
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * Shows the icon unless the platform's switch or the player has turned it off.
	 */
	public void showFloat() {
		if (!SdkConstant.isShowFloat) {
			return;
		}
		if (floatView == null) {
			floatView = IdentifyFloatViewImpl.getInstance(activity);
		}
		floatView.showFloat();
	}

	/**
	 * Takes the icon off the screen (logout, switch account); the next showFloat builds it anew.
	 */
	public void removeFloat() {
		if (floatView != null) {
			floatView.removeFloat();
			floatView = null;
		}
	}
}
