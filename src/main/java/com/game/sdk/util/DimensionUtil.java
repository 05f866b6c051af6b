package com.game.sdk.util;

import android.content.Context;

/**
 * The screen sizes and dp conversion under the names some screens use; BaseAppUtil does the work.
 */
public class DimensionUtil {
	public static int getWidth(Context context) {
		return BaseAppUtil.getScreenWidth(context);
	}

	public static int getHeight(Context context) {
		return BaseAppUtil.getScreenHeight(context);
	}

	public static int dip2px(Context context, int dp) {
		return BaseAppUtil.dip2px(context, dp);
	}
}
