/*
 * Request for identity verification, carrying a single integer fromType.
 */
package com.game.sdk.domain;

public class IdentifyRequestBean {
	private int fromType;

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
}
