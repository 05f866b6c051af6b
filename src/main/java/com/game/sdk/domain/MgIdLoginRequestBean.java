/*
 * Request to log in as one sub-account, identified by its mg_mem_id string.
 */
package com.game.sdk.domain;

public class MgIdLoginRequestBean {
	private String mg_mem_id;

	public void setMg_mem_id(String mg_mem_id) {
		this.mg_mem_id = mg_mem_id;
	}
}
