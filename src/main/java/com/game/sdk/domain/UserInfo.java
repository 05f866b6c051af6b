/*
 * Plain holder with public fields and no constructor; both fields start as null.
 */
package com.game.sdk.domain;

/**
 * 本地记住的账号和密码（短信登录的密码为空）。
 */
public class UserInfo {
	public String username;
	public String password;
}
