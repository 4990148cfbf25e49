/*
 * Singleton whose init asks PluginFactory for the share plugin and keeps the returned object;
 * calling init again replaces it.
 */
package com.zallato.sdk.plugin;

import com.zallato.sdk.PluginFactory;

/**
 * 分享插件的入口（插件配置中配置了该类型时才创建）
 */
public class ZallaToShare {
	private static ZallaToShare instance;
	private Object plugin;

	private ZallaToShare() {
	}

	public static ZallaToShare getInstance() {
		if (instance == null) {
			instance = new ZallaToShare();
		}
		return instance;
	}

	public void init() {
		plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_SHARE);
	}
}
