/*
 * Static SharedPreferences helpers over one private file. init must run first, because sp()
 * dereferences the stored Context and throws NullPointerException without it.
 */
package com.game.sdk.log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装；使用前须调用 init(Context)
 */
public class SP {
	private static final String NAME = "huosdk_sp";
	private static Context sContext;

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// The application context is kept when one is available, so a passed Activity is not held
		// for the life of the process.
		sContext = app != null ? app : context;
	}

	private static SharedPreferences sp() {
		return sContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The put methods return the Editor without saving; callers must call apply or commit, or the
	 * value is lost.
	 */
	public static SharedPreferences.Editor putString(String key, String value) {
		return sp().edit().putString(key, value);
	}

	public static SharedPreferences.Editor putBoolean(String key, boolean value) {
		return sp().edit().putBoolean(key, value);
	}

	public static SharedPreferences.Editor putInt(String key, int value) {
		return sp().edit().putInt(key, value);
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	/**
	 * A missing key reads as 0.
	 */
	public static int getInt(String key) {
		return sp().getInt(key, 0);
	}
}
