/*
 * Stores remembered username/password pairs in a SQLite table whose autoincrement id records save
 * order. getUserInfoLast reads the row with the highest id, and getUserLoginInfo reads all rows,
 * oldest first. The instance is tied to one application context, and every public instance method
 * is synchronized.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.domain.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 记住的账号密码，按保存先后排列，最新的在最后
 */
public class UserLoginInfodao {
	public static final String TABLENAME = "userlogin";
	private static UserLoginInfodao userLoginInfodao;

	private Context appContext;
	private UserLoginDBHelper dbHelper;

	private UserLoginInfodao(Context appContext) {
		this.appContext = appContext;
		dbHelper = new UserLoginDBHelper(appContext);
	}

	public static synchronized UserLoginInfodao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new instance, with a new helper, is made only when none exists or the application
		// context differs from the one it was built with.
		if (userLoginInfodao == null || userLoginInfodao.appContext != app) {
			userLoginInfodao = new UserLoginInfodao(app);
		}
		return userLoginInfodao;
	}

	/**
	 * Plain insert: saving a name that is already stored adds another row with a higher id, and
	 * that row then counts as the latest.
	 */
	public synchronized void saveUserLoginInfo(String username, String password) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		dbHelper.getWritableDatabase().insert(TABLENAME, null, values);
	}

	public synchronized boolean findUserLoginInfoByName(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select id from " + TABLENAME + " where username = ?", new String[]{username});
		try {
			// True when at least one row has exactly that username.
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteUserLoginByName(String username) {
		// Removes every row with that name, duplicates included.
		dbHelper.getWritableDatabase().delete(TABLENAME, "username = ?", new String[]{username});
	}

	/**
	 * 最近保存的一条，没有时返回 null
	 */
	public synchronized UserInfo getUserInfoLast() {
		// The order clause is appended to the base select. Here it keeps only the row with the
		// highest id, and an empty table gives null.
		List<UserInfo> list = query(" order by id desc limit 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized List<UserInfo> getUserLoginInfo() {
		return query(" order by id");
	}

	private List<UserInfo> query(String order) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"select username, password from " + TABLENAME + order, null);
		try {
			while (cursor.moveToNext()) {
				UserInfo userInfo = new UserInfo();
				userInfo.username = cursor.getString(0);
				userInfo.password = cursor.getString(1);
				list.add(userInfo);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static class UserLoginDBHelper extends SQLiteOpenHelper {
		UserLoginDBHelper(Context context) {
			// Version 1 of userLoginInfo.db; onCreate runs only when the database does not exist
			// yet.
			super(context, "userLoginInfo.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists " + TABLENAME + "(" +
					"id integer primary key autoincrement," +
					"username text," +
					"password text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
