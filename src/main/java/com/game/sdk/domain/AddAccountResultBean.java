/*
 * Reply holder whose field named mg_mem_id holds a whole ListBean, not a plain id string.
 */
package com.game.sdk.domain;

/**
 * 添加小号的返回：新建的小号。
 */
public class AddAccountResultBean {
	private AccountBean.ListBean mg_mem_id;

	public AccountBean.ListBean getMg_mem_id() {
		return mg_mem_id;
	}
}
