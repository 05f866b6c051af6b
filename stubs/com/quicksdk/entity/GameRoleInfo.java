// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.entity;

public class GameRoleInfo {

	private String gameRoleID;
	private String gameRoleName;
	private String gameRoleLevel;
	private String vipLevel;
	private String gameBalance;
	private String partyName;
	private String serverID;
	private String serverName;
	private String roleCreateTime;
	private String gameRolePower;

	public String getGameRoleID() {
		return gameRoleID;
	}

	public void setGameRoleID(String gameRoleID) {
		this.gameRoleID = gameRoleID;
	}

	public String getGameRoleName() {
		return gameRoleName;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public String getGameRoleLevel() {
		return gameRoleLevel;
	}

	public void setGameRoleLevel(String gameRoleLevel) {
		this.gameRoleLevel = gameRoleLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getGameBalance() {
		return gameBalance;
	}

	public void setGameBalance(String gameBalance) {
		this.gameBalance = gameBalance;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleCreateTime() {
		return roleCreateTime;
	}

	public void setRoleCreateTime(String roleCreateTime) {
		this.roleCreateTime = roleCreateTime;
	}

	public String getGameRolePower() {
		return gameRolePower;
	}

	public void setGameRolePower(String gameRolePower) {
		this.gameRolePower = gameRolePower;
	}
}
