// Billing stand-in for the payment plug-in library: it logs the order token and pays nothing,
// so no activity result ever comes from it.
package com.heepay.plugin.api;

import android.app.Activity;
import android.util.Log;

public class HeepayPlugin {

	public static void pay(Activity activity, String token) {
		Log.i("HeepayPlugin", "pay token=" + token + " (stand-in: unpaid)");
	}
}
