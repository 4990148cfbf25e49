/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.module.user;

/**
 * A login record: ret 0 and flag 0 when a user is logged in. QQ records carry a pay token,
 * WeChat records a refresh token; both an access token.
 */
public class UserLoginRet {
	public int ret;
	public int flag;
	public String msg;
	public int platform;
	public String open_id;
	public String pf;
	public String pf_key;

	private String accessToken;
	private String payToken;
	private String refreshToken;

	public String getAccessToken() {
		return accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
