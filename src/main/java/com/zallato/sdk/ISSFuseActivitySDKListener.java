/*
 * Callbacks the game implements to receive each result. onSwitchAccount comes in two forms: one
 * without arguments and one that carries a result string.
 */
package com.zallato.sdk;

import com.zallato.sdk.verify.UToken;

/**
 * 游戏的 SDK 监听：初始化、登录、验证、支付、登出、切换账号、退出的结果
 */
public interface ISSFuseActivitySDKListener {

	void onAuthResult(UToken token);

	void onCancelQuitResult();

	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onLogout();

	void onPayResult(SSFusePayResult result);

	void onResult(int code, String msg);

	void onSureQuitResult();

	void onSwitchAccount();

	void onSwitchAccount(String result);
}
