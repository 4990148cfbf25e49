/*
 * Lazily created singleton over a private preferences file of ZallaToFuseSDK's context, which is
 * opened again on every access. All writes use commit, so a value is stored before the call
 * returns and can be read back at once, as TencentYSDK.login does right after
 * ChooseLoginTypeActivity saves the login type. Missing keys read as the text "null" or as -1; a
 * -1 under "qqwxqqwx" makes login open the chooser.
 */
package com.zallato.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 应用宝（YSDK）渠道的本地记录（SharedPreferences）：渠道选择 _clpclpclps、QQ/微信登录方式 qqwxqqwx
 * （0 QQ，1 微信）、最近一次登录结果、登录票据（open_id 存于 _opidopid，payToken / accessToken
 * 由 tx.TXUserLoginRet.getLoginInfo 读取）
 */
public class ChooseLoginsShared {
	private static final String SP_NAME = "zallato_choose_login";
	private static ChooseLoginsShared instance;

	private ChooseLoginsShared() {
	}

	public static ChooseLoginsShared getInstance() {
		if (instance == null) {
			instance = new ChooseLoginsShared();
		}
		return instance;
	}

	private SharedPreferences sp() {
		return ZallaToFuseSDK.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 该键保存的文字，没有时为 "null"
	 */
	public String getString(String key) {
		return sp().getString(key, "null");
	}

	public void save(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public void save(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	/**
	 * 该键保存的数字，没有时为 -1
	 */
	public int getIntKey(String key) {
		return sp().getInt(key, -1);
	}

	/**
	 * 保存最近一次登录结果
	 */
	public void saveI(String result) {
		save("_rsltrslt", result);
	}

	/**
	 * 保存登录票据
	 */
	public void putRetString(UserLoginRet ret) {
		// String.valueOf turns null fields into the text "null". All three values are written in
		// one commit.
		sp().edit().putString("_opidopid", String.valueOf(ret.open_id))
				.putString("payToken", String.valueOf(ret.getPayToken()))
				.putString("accessToken", String.valueOf(ret.getAccessToken()))
				.commit();
	}
}
