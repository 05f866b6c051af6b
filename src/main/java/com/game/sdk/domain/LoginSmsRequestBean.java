/*
 * SMS login request: the mobile number and the code received for it.
 */
package com.game.sdk.domain;

public class LoginSmsRequestBean {
	private String mobile;
	private String smscode;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSmscode(String smscode) {
		this.smscode = smscode;
	}
}
