// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The framework's settings, read once from the file the game ships in its assets
 * (quicksdk.properties). The framework has no Activity of its own, so the file is read through
 * the running application.
 */
public class AppConfig {

	private static final String TAG = "AppConfig";
	private static final String FILE = "quicksdk.properties";
	private static AppConfig instance;

	private final Properties props = new Properties();

	private AppConfig() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			InputStream in = app.getAssets().open(FILE);
			try {
				props.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, FILE + " not read", e);
		}
	}

	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	public String getConfigValue(String key) {
		return props.getProperty(key);
	}

	public String getChannelType() {
		return props.getProperty("channel_type");
	}

	public String getProductCode() {
		return props.getProperty("product_code");
	}
}
