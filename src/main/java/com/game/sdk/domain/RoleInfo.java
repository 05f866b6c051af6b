/*
 * Role state the game fills through setters; with only setters present, the fields are read only
 * by serializing the object.
 */
package com.game.sdk.domain;

/**
 * 游戏角色信息。未设置的等级、VIP、余额不会发送。
 */
public class RoleInfo {
	private String role_id;
	private String role_name;
	/**
	 * Level, VIP and balance are boxed, so they stay null until their setter runs, unlike a
	 * primitive that would always hold 0.
	 */
	private Integer role_level;
	private Integer role_vip;
	/**
	 * The field name, spelled as it stands, is the key that default Gson serialization writes.
	 */
	private Float role_balence;
	private String server_id;
	private String server_name;
	private String party_name;
	private String fight_value;
	private String rolelevel_ctime;
	private String rolelevel_mtime;

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	/**
	 * The setters take primitives and autobox them, so once set, a value cannot be cleared back to
	 * null.
	 */
	public void setRole_level(int role_level) {
		this.role_level = role_level;
	}

	public void setRole_vip(int role_vip) {
		this.role_vip = role_vip;
	}

	public void setRole_balence(float role_balence) {
		this.role_balence = role_balence;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setParty_name(String party_name) {
		this.party_name = party_name;
	}

	public void setFight_value(String fight_value) {
		this.fight_value = fight_value;
	}

	public void setRolelevel_ctime(String rolelevel_ctime) {
		this.rolelevel_ctime = rolelevel_ctime;
	}

	public void setRolelevel_mtime(String rolelevel_mtime) {
		this.rolelevel_mtime = rolelevel_mtime;
	}
}
