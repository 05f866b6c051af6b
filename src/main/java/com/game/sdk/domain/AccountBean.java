/*
 * Holds the sub-account list of a login reply, each entry a ListBean with its id, mg_mem_id,
 * nickname and game name; getList never hands out null.
 */
package com.game.sdk.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录返回的小号列表。
 */
public class AccountBean implements Serializable {
	private List<ListBean> list = new ArrayList<>();

	public List<ListBean> getList() {
		// A null list is replaced by a new empty one and kept, so callers can iterate or add
		// without a null check.
		if (list == null) {
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * One sub-account; AddAccountResultBean also returns a newly added one in this form.
	 */
	public static class ListBean implements Serializable {
		private String id;
		private String mg_mem_id;
		private String nickname;
		private String gamename;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMg_mem_id() {
			return mg_mem_id;
		}

		public void setMg_mem_id(String mg_mem_id) {
			this.mg_mem_id = mg_mem_id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getGamename() {
			return gamename;
		}

		public void setGamename(String gamename) {
			this.gamename = gamename;
		}
	}
}
