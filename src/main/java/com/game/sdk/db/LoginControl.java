/*
 * Holds the current session's token, member id and user id in static fields, in memory only.
 * clearLogin, called from HuosdkInnerManager.endLogin, resets all three to null.
 */
package com.game.sdk.db;

/**
 * 当前登录信息（内存中）
 */
public class LoginControl {
	private static String userToken;
	private static String memId;
	private static String userId;

	public static void saveUserToken(String token) {
		userToken = token;
	}

	public static String getUserToken() {
		return userToken;
	}

	public static void setMem_id(String mem_id) {
		memId = mem_id;
	}

	public static String getMem_id() {
		return memId;
	}

	public static void saveUserId(String id) {
		userId = id;
	}

	public static String getUserId() {
		return userId;
	}

	/**
	 * 退出登录时清空
	 */
	public static void clearLogin() {
		userToken = null;
		memId = null;
		userId = null;
	}
}
