/*
 * Password recovery request with the username, mobile number, password, SMS code and a type
 * string. It has only setters, so the values are read only by serializing the object.
 */
package com.game.sdk.domain;

public class PwdFindRequestBean {
	private String username;
	private String mobile;
	private String password;
	private String code;
	private String type;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}
}
