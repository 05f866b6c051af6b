/*
 * Stand-in for the HTTP client library (no registry serves it): a real form POST on a
 * background thread, with the reply delivered on the main looper.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RxVolley {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RxVolley");
			t.setDaemon(true);
			return t;
		}
	});

	public static void post(final String url, HttpParams params, final HttpCallback callback) {
		final byte[] body;
		try {
			body = (params == null ? "" : params.getUrlParams().toString()).getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (callback != null) {
			callback.onPreStart();
		}
		// Every call gets its own daemon thread from an unbounded cached pool, with no queue, no
		// cache and no retry, so a reply can be lost if the process exits mid-request. RxVolley,
		// by contrast, runs requests through a request queue and can cache replies.
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String text;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1; ) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					text = buf.toString("UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					status = -1;
					text = String.valueOf(e);
				}
				deliver(callback, status, text);
			}
		});
	}

	private static void deliver(final HttpCallback callback, final int status, final String text) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (status == 200) {
						callback.onSuccess(text);
					} else {
						callback.onFailure(status, text);
					}
				} finally {
					callback.onFinish();
				}
			}
		});
	}
}
