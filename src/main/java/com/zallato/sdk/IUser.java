/*
 * Login, logout, account and exit operations of a user plugin. isSupportMethod tells callers
 * whether a named method can be used.
 */
package com.zallato.sdk;

/**
 * 用户插件
 */
public interface IUser {

	void exit();

	void exitGameOnExit();

	boolean isSupportMethod(String methodName);

	void login();

	void loginCustom(String loginParams);

	void logout();

	boolean showAccountCenter();

	void submitExtraData(UserExtraData data);

	void switchLogin();

	void queryAntiAddiction();

	void realNameRegister();
}
