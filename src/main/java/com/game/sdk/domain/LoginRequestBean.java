/*
 * Login request with a username and password; UserNameRegisterRequestBean reuses these same two
 * fields for registration.
 */
package com.game.sdk.domain;

public class LoginRequestBean {
	private String username;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
