/*
 * Passed to OnLoginListener.loginSuccess; the constructor fills both public fields.
 */
package com.game.sdk.domain;

/**
 * 登录成功交给游戏的信息：小号 id 和用户 token。
 */
public class LogincallBack {
	public String mem_id;
	public String user_token;

	public LogincallBack(String mem_id, String user_token) {
		this.mem_id = mem_id;
		this.user_token = user_token;
	}
}
