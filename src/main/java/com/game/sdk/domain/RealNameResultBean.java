/*
 * Verification reply whose fields default to 0 when absent, so a missing status reads the same as
 * not verified; server_time is a long.
 */
package com.game.sdk.domain;

/**
 * user/realname 的返回：status 0 未实名，1 审核中，2 已实名
 */
public class RealNameResultBean {
	private int status;
	private int age;
	private long server_time;
	private int is_open_limit_time;

	public int getStatus() {
		return status;
	}

	public int getAge() {
		return age;
	}

	public long getServer_time() {
		return server_time;
	}

	public int getIs_open_limit_time() {
		return is_open_limit_time;
	}
}
