/*
 * Started service that reads the "downLoadApkUrl" extra and downloads that file on a worker thread
 * into the app's external Downloads directory, or into internal files when that directory is
 * unavailable. Back on the main thread it asks the system to install the file through a
 * FileProvider Uri, then stops for that start id. A missing URL stops it at once. A failed
 * download shows a toast and deletes the partial file.
 */
package com.game.sdk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.game.sdk.log.L;
import com.game.sdk.log.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the "downLoadApkUrl" extra to external storage, asks to install it, then
 * stops.
 */
public class HuosdkService extends Service {
	private static final String TAG = HuosdkService.class.getSimpleName();
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent or an empty extra means there is nothing to fetch.
		final String url = intent == null ? null : intent.getStringExtra("downLoadApkUrl");
		if (TextUtils.isEmpty(url)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = download(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (file != null) {
							install(file);
						} else {
							T.s(HuosdkService.this, "下载失败");
						}
						// stopSelf(startId) stops the service only if this was its latest start,
						// so a download started in the meantime keeps running.
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private File download(String url) {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		// The file takes the URL's last path segment as its name; a path ending in /pkg/game.apk
		// gives game.apk. With no segment the name is download.apk.
		String name = Uri.parse(url).getLastPathSegment();
		File file = new File(dir, TextUtils.isEmpty(name) ? "download.apk" : name);
		HttpURLConnection conn = null;
		try {
			dir.mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 is thrown into the catch, which deletes the file and
			// returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			L.e(TAG, "downloaded " + url + " to " + file);
			return file;
		} catch (Exception e) {
			L.e(TAG, "download failed " + url + " " + e);
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			// The authority is the package name plus ".fileprovider" and must match a provider
			// declared in the manifest. If it doesn't, getUriForFile throws and the "cannot
			// install" toast is shown.
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} catch (Exception e) {
			L.e(TAG, "install failed " + e);
			T.s(this, "无法安装");
		}
	}
}
