/*
 * Asks the platform for one order's state by its order_id.
 */
package com.game.sdk.domain;

public class QueryOrderRequestBean {
	private String order_id;

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
