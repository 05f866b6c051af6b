/*
 * Registration reply with member id, user token, nickname, notice, sub-accounts and carousel
 * entries; LoginResultBean extends it with userlist.
 */
package com.game.sdk.domain;

import java.util.List;

/**
 * 注册（及找回密码）返回的信息；登录返回的信息在它之上多一个 userlist。
 */
public class RegisterResultBean {
	private String mem_id;
	private String cp_user_token;
	private String nickname;
	private NoticeResultBean notice;
	/**
	 * account_list may be null when the reply omits it, even though AccountBean.getList itself
	 * never returns null.
	 */
	private AccountBean account_list;
	private List<ActivityListBean> activityList;

	public String getMem_id() {
		return mem_id;
	}

	public String getCp_user_token() {
		return cp_user_token;
	}

	public String getNickname() {
		return nickname;
	}

	public NoticeResultBean getNotice() {
		return notice;
	}

	public AccountBean getAccount_list() {
		return account_list;
	}

	public List<ActivityListBean> getActivityList() {
		return activityList;
	}
}
