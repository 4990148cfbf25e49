/*
 * Plain data holder for the role information the game reports. TencentZallaToCenter hands the
 * whole object, together with its dataType, to ZallaToSubmitExtra on a worker thread.
 */
package com.zallato.sdk;

/**
 * 游戏上报的角色数据
 * dataType：1 选择服务器，2 创建角色，3 进入游戏，4 等级提升，5 退出游戏
 */
public class UserExtraData {

	/**
	 * Int fields that are never set stay 0, and String fields stay null. Nothing in this class
	 * checks values or fills in defaults.
	 */
	private int dataType;
	private int serverID;
	private String serverName;
	private String roleID;
	/**
	 * The level is stored as text, not a number, so callers pass it already formatted.
	 */
	private String roleLevel;
	private String roleName;
	private String roleGameName;
	/**
	 * Whole units only; being an int, it cannot hold fractions.
	 */
	private int moneyNum;
	private String gameName;
	private String others;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleGameName() {
		return roleGameName;
	}

	public void setRoleGameName(String roleGameName) {
		this.roleGameName = roleGameName;
	}

	public int getMoneyNum() {
		return moneyNum;
	}

	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}
}
