/*
 * Initialization request carrying only the client_key string.
 */
package com.game.sdk.domain;

public class InitRequestBean {
	private String client_key;

	public void setClient_key(String client_key) {
		this.client_key = client_key;
	}
}
