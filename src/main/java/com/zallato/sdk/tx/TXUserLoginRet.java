/*
 * Reads a saved login ticket by name from ChooseLoginsShared and adds nothing of its own.
 */
package com.zallato.sdk.tx;

import com.zallato.sdk.ChooseLoginsShared;

/**
 * 最近一次 YSDK 登录的票据（ChooseLoginsShared.putRetString 保存的）
 */
public class TXUserLoginRet {

	/**
	 * "payToken"（QQ）或 "accessToken"；没有时为 "null"
	 */
	public static String getLoginInfo(String name) {
		return ChooseLoginsShared.getInstance().getString(name);
	}
}
