/*
 * Request body for adding a sub-account, carrying only the chosen nickname.
 */
package com.game.sdk.domain;

public class AddAccountRequestBean {
	private String nickname;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
