/*
 * Stores media event rows in an SQLite table through a lazily created singleton, reads back up to
 * a requested number of rows, and appends their text form to a log file on external storage.
 * getAndWrite chains these steps: it fetches at most 20 rows through the singleton, joins each
 * bean's toString output with newlines, and hands the text to writeData. Each database method
 * opens the database from the shared helper, closes it before returning, and prints any exception
 * instead of throwing it.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.game.sdk.db.MediaDataDBHelper;
import com.game.sdk.domain.MediaDataDbBean;
import com.game.sdk.log.L;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaDataDao {
	/**
	 * Table name shared by the insert and the select query below.
	 */
	public static final String TABLENAME = "mediaData";
	private MediaDataDBHelper dbHelper;
	/**
	 * Volatile so that, under double-checked locking, other threads see a fully built instance.
	 */
	private static volatile MediaDataDao mediaDataDao;

	private static final String TAG = MediaDataDao.class.getSimpleName();


	private MediaDataDao(Context context) {
		dbHelper = new MediaDataDBHelper(context, null, 1);//版本号

	}

	/**
	 * Only the first call's context builds the helper; later calls ignore their context argument.
	 */
	public static MediaDataDao getInstance(Context context) {
		if(mediaDataDao==null){
			synchronized(MediaDataDao.class){
				// The second null check, taken under the lock, stops two threads that both passed
				// the first check from building two instances.
				if(mediaDataDao==null){
					mediaDataDao=new MediaDataDao(context);
				}
			}
		}
		return mediaDataDao;
	}

	public void addMediaData(MediaDataDbBean mediaDataDbBean) {
		try {
			SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
			ContentValues values = mediaDataDbBean.toContentValues();
		    // insert returns the new row id, or -1 on failure, and that value is what gets logged
		    // as count.
		    long count=sqLiteDatabase.insert(TABLENAME, null, values);
		    L.e(TAG,"存入agent-->"+mediaDataDbBean.toString()+"  \ncount = "+count);
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 返回最多 countNumber 条媒体数据
	 */
	public List<MediaDataDbBean> getMediaDatas(int countNumber) {
		List<MediaDataDbBean> mediaDataDbBeans = new ArrayList<MediaDataDbBean>();
		try {
			SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
			// The limit is bound as a string parameter, so a countNumber of 20 yields at most 20
			// rows. With no ORDER BY clause, their order is not specified.
			String sql = "select * from "+TABLENAME+" limit ?";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(countNumber)});
			while (cursor.moveToNext()) {
				MediaDataDbBean bean = new MediaDataDbBean();
				bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bean.setEventType(cursor.getInt(cursor.getColumnIndex("event_type")));
				bean.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
				bean.setPayChannel(cursor.getString(cursor.getColumnIndex("pay_channel")));
				bean.setMoney(cursor.getFloat(cursor.getColumnIndex("money")));
				mediaDataDbBeans.add(bean);
			}
			cursor.close();
			sqLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading fails partway, the caller gets the rows read before the failure, possibly an
		// empty list, never null.
		return mediaDataDbBeans;
	}





	public static void getAndWrite(Context context){
		List<MediaDataDbBean> mediaDatas = MediaDataDao.getInstance(context).getMediaDatas(20);
		L.e(TAG,"获得的数据条数为："+mediaDatas.size());
		StringBuilder sb = new StringBuilder();
		for (MediaDataDbBean data:mediaDatas){
			sb.append(data.toString()).append("\n");
		}
		writeData(sb.toString());
	}


	private static void writeData(String data) {
		BufferedWriter bw = null;
		FileWriter fileWriter = null;
		try {

			// Writes only when external storage is mounted; otherwise the data is dropped without
			// a log entry.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File path = new File(MediaDataDBHelper.DB_FILE_DIR);
                if (!path.exists()) {
                    path.mkdirs();
                }
				File logFile=new File(MediaDataDBHelper.DB_FILE_DIR, "mediaData.log");
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				String filePath=logFile.getAbsolutePath();
				L.e(TAG,"要写入数据的文件路径为："+filePath);
				// Opening in append mode lets repeated calls add to mediaData.log rather than
				// overwrite it.
				fileWriter=new FileWriter(logFile,true);//追加内容
				bw=new BufferedWriter(fileWriter);
				bw.write(data);//一次写入
				bw.newLine();//换行
				bw.flush();//刷新
				bw.close();
				L.e(TAG,"写入数据OK");
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG,"写入数据出现异常");
		} finally {
			L.e(TAG,"关闭相关资源");
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	
	
}
