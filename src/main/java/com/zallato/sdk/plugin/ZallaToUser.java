/*
 * Singleton front for the user plugin. init gets the plugin from PluginFactory as an IUser, and
 * each method below forwards to it. Before init, or when no plugin was created, every call is
 * skipped without notice and isSupport returns false, so the game gets no callback.
 */
package com.zallato.sdk.plugin;

import com.zallato.sdk.IUser;
import com.zallato.sdk.PluginFactory;
import com.zallato.sdk.UserExtraData;

/**
 * 用户插件的入口：游戏通过它登录、切换账号、登出、上报角色数据、退出
 */
public class ZallaToUser {
	private static ZallaToUser instance;
	private IUser userPlugin;

	private ZallaToUser() {
	}

	public static ZallaToUser getInstance() {
		if (instance == null) {
			instance = new ZallaToUser();
		}
		return instance;
	}

	public void init() {
		// Calling init again replaces the plugin that all later calls use.
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
	}

	public boolean isSupport(String method) {
		return userPlugin != null && userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}

	public void switchLogin() {
		if (userPlugin != null) {
			userPlugin.switchLogin();
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	public void submitExtraData(UserExtraData data) {
		if (userPlugin != null) {
			userPlugin.submitExtraData(data);
		}
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}
}
