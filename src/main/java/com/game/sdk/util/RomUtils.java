/*
 * True when the manufacturer or brand equals "vivo", ignoring case.
 */
package com.game.sdk.util;

import android.os.Build;

public class RomUtils {
	public static boolean isVivoRom() {
		return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
	}
}
