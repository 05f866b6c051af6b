/*
 * Both values are strings; smstype must hold the digit as text, for example "2" for login.
 */
package com.game.sdk.domain;

/**
 * smstype：1 注册，2 登录，3 找回密码。
 */
public class SmsSendRequestBean {
	private String mobile;
	private String smstype;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSmstype(String smstype) {
		this.smstype = smstype;
	}
}
