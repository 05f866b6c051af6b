/*
 * Message-only error handed to OnLoginListener.loginError.
 */
package com.game.sdk.domain;

public class LoginErrorMsg {
	public String msg;

	public LoginErrorMsg(String msg) {
		this.msg = msg;
	}
}
