/*
 * Holds the outcome of a login check: the user IDs and names, the token, extra fields and a
 * success flag. The seven-argument constructor fills every value field and marks the token
 * successful. The no-argument constructor leaves them all null or 0. Setters let a caller fill or
 * change fields one by one. username, sdkUsername and others have setters but no getters here.
 */
package com.zallato.sdk.verify;

/**
 * 登录验证的结果；无参构造的是验证失败的空 token
 */
public class UToken {

	/**
	 * Only the seven-argument constructor sets this true; setSuc can change it later for either
	 * kind of token.
	 */
	private boolean suc;
	private int userID;
	private String sdkUserID;
	private String username;
	private String sdkUsername;
	private String token;
	private String extension;
	private String suid;
	/**
	 * Not set by either constructor; it stays null until setOthers is called.
	 */
	private String others;

	public UToken() {
		this.suc = false;
	}

	public UToken(int userID, String sdkUserID, String username, String sdkUsername, String token, String extension, String suid) {
		this.userID = userID;
		this.sdkUserID = sdkUserID;
		this.username = username;
		this.sdkUsername = sdkUsername;
		this.token = token;
		this.extension = extension;
		this.suid = suid;
		this.suc = true;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getSuid() {
		return suid;
	}

	public void setOthers(String others) {
		this.others = others;
	}
}
