/*
 * Opens a SQLite database holding a mediaData table, with both database getters first trying a
 * copy on external storage under DB_FILE_DIR. The first time that copy is needed, the app-private
 * database file is copied there. If storage is not mounted or anything fails, the getters return
 * the private database the superclass opened. The static dbCanUse flag is shared by every instance
 * and cleared on failure, so later writable calls skip external storage. The constructor opens the
 * writable database once so the table is created.
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.game.sdk.SdkConstant;
import com.game.sdk.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaDataDBHelper extends SQLiteOpenHelper {
	private static final String TAG = MediaDataDBHelper.class.getSimpleName();
	/**
	 * Lives on shared external storage, outside the app's private data directory, in a subfolder
	 * named by SdkConstant.PROJECT_CODE.
	 */
	public static final String DB_FILE_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + "system_hs" + File.separator + SdkConstant.PROJECT_CODE + File.separator;
	public static final String MEDIADATA_DB_NAME = "mediaDataDbName.db";

	/**外部存储卡是否可用*/
	public static boolean dbCanUse = true;
	private Context mContext;
	private String mName;
	public final static int FIRST_VERSION = 1;

	public MediaDataDBHelper(@Nullable Context context, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
		super(context, MEDIADATA_DB_NAME, null, version);
		this.mContext = context;
		this.mName=MEDIADATA_DB_NAME;

		// Runs onCreate on whichever database the override returns, so the table also exists in an
		// external copy made from an empty private file.
		SQLiteDatabase db = getWritableDatabase();
		onCreate(db);
		db.close();

	}

	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes repeated calls harmless, including the explicit one from the
		// constructor.
		String sql = "create table if not exists mediaData(" +
				"id integer primary key autoincrement," +
				"event_type integer," +
				"user_type String," +
				"pay_channel String," +
				"money Float)";
		db.execSQL(sql);
		onUpgrade(db, 1, 1);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Always opened first, because this creates the private file that getRealDb copies when no
		// external file exists yet.
		SQLiteDatabase defaultDb = super.getWritableDatabase();

		if (dbCanUse) {
			SQLiteDatabase real = getRealDb();
			if (real != null) {
				return real;
			} else {
				L.e(TAG, "外部存储卡不可用，分包功能不可用！");
				return defaultDb;
			}
		} else {
			return defaultDb;
		}
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase superDatabase = super.getReadableDatabase();
		SQLiteDatabase realDatabase = getRealDb();


		if (dbCanUse) {
			if (realDatabase != null) {
				return realDatabase;
			} else {
				Log.e(TAG, "外部存储卡不可用，分包功能不可用！");
				L.e(TAG, "使用了原始的db");
				return superDatabase;
			}
		} else {
			L.e(TAG, "使用了原始的db");
			return superDatabase;

		}

	}

	private SQLiteDatabase getRealDb() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(DB_FILE_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(DB_FILE_DIR, mName);

				// An external file that already exists is opened as is, so later changes to the
				// private database are not carried over.
				if (!file.exists()) {
					File mainNameFile = mContext.getDatabasePath(mName);//仅仅是取出路径下的文件，不创建
					copyFile(mainNameFile, file);
				}
				// Opened directly, not through the helper, so this handle gets no version check or
				// onCreate/onUpgrade callbacks.
				return SQLiteDatabase.openOrCreateDatabase(file, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when storage is not mounted or when any step above threw, including the copy.
		dbCanUse = false;
		return null;
	}

	//复制文件方法
	private void copyFile(File from, File to) {
		InputStream is = null;
		OutputStream os = null;
		// A missing source leaves no external file, so openOrCreateDatabase then creates an empty
		// one.
		if (from == null || !from.exists()) {
			L.e(TAG, "file(from) is null or is not exists!!");
			return;
		}
		if (to == null) {
			L.e(TAG, "file(to) is null!!");
			return;
		}
		try {
			is = new FileInputStream(from);
			if (!to.exists()) {
				to.createNewFile();
				to.setReadable(true);
				to.setWritable(true);
			}
			os = new FileOutputStream(to);

			// Copies in chunks of 1024 bytes until read returns -1 at end of stream; the last
			// chunk writes only len bytes.
			byte[] buf = new byte[1024];
			int len = 0;
			while (-1 != (len = is.read(buf))) {
				os.write(buf, 0, len);
			}
			os.flush();

		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, "拷贝失败了！");
			// The partial copy is removed and getRealDb falls back to the default db.
			to.delete();
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		L.e(TAG, "拷贝成功了！");

	}

}
