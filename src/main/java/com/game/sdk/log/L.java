/*
 * Error-level logging helpers; String.valueOf turns a null message into "null", so Log.e never
 * receives null.
 */
package com.game.sdk.log;

import android.util.Log;

/**
 * 日志
 */
public class L {
	private static final String TAG = "huosdk";

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, int msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
