/*
 * SMS login reply; check getStatus before using getLoginInfo, because login info accompanies only
 * status 2.
 */
package com.game.sdk.domain;

/**
 * 短信登录的返回：status 2 为已注册的手机号（带登录信息），其他为未注册。
 */
public class LoginSmsResultBean {
	private int status;
	private LoginResultBean loginInfo;

	public int getStatus() {
		return status;
	}

	public LoginResultBean getLoginInfo() {
		return loginInfo;
	}
}
