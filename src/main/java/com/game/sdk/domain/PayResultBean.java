/*
 * Order parsed from the page's JSON in CommonJsForWeb.pay; status is a string, so compare it with
 * "2", not 2.
 */
package com.game.sdk.domain;

/**
 * 支付页交给支付插件的订单：status 1 未支付，2 已支付，3 支付失败。
 */
public class PayResultBean {
	private String order_id;
	private String status;
	private String token;

	public String getOrder_id() {
		return order_id;
	}

	public String getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}
}
