/*
 * Both statuses are strings, so compare them with literals such as "2", not with integers.
 */
package com.game.sdk.domain;

/**
 * 订单状态：status 1 未支付，2 已支付，3 失败；cpstatus 2 表示已通知游戏。
 */
public class QueryOrderResultBean {
	private String status;
	private String cpstatus;

	public String getStatus() {
		return status;
	}

	public String getCpstatus() {
		return cpstatus;
	}
}
