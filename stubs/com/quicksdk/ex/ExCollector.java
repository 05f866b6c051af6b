// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.ex;

import android.util.Log;

/**
 * Collects the adapter's errors; here it only logs them.
 */
public class ExCollector {

	private static final String TAG = "ExCollector";

	public static void reportError(Throwable t, ExNode node) {
		Log.e(TAG, "error at " + node, t);
	}
}
