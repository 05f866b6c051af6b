/*
 * Mobile registration request: number, password, SMS code and smstype. smstype is a string, like
 * the one in SmsSendRequestBean, where "1" stands for registration.
 */
package com.game.sdk.domain;

public class RegisterMobileRequestBean {
	private String mobile;
	private String password;
	private String smscode;
	private String smstype;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}

	public void setSmstype(String smstype) {
		this.smstype = smstype;
	}
}
