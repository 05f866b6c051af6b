/*
 * Shows a short toast; a null context is ignored instead of throwing.
 */
package com.game.sdk.log;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class T {
	public static void s(Context context, String msg) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
