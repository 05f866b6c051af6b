/*
 * Login reply that extends the registration reply with userlist; toString prints the whole object
 * as JSON through the shared Gson.
 */
package com.game.sdk.domain;

import com.game.sdk.util.GsonUtil;

import java.util.List;

/**
 * 登录返回的信息。userlist 多于一个时，表示同一手机号绑定了多个账号，需要选择其中一个再登录。
 */
public class LoginResultBean extends RegisterResultBean {
	private List<UserName> userlist;

	public List<UserName> getUserlist() {
		return userlist;
	}

	@Override
	public String toString() {
		return GsonUtil.getGson().toJson(this);
	}

	/**
	 * Wraps one username; toString returns the bare name, so converting an entry to text yields
	 * only the name.
	 */
	public static class UserName {
		private String username;

		public UserName(String username) {
			this.username = username;
		}

		public String getUsername() {
			return username;
		}

		@Override
		public String toString() {
			return username;
		}
	}
}
