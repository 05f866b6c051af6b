/*
 * Request to rename a sub-account: its numeric id and the new nickname.
 */
package com.game.sdk.domain;

public class ChangeAccountnameRequestBean {
	private int id;
	private String nickname;

	public void setId(int id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
