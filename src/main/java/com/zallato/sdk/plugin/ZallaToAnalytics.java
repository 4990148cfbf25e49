/*
 * Singleton whose init asks PluginFactory for the analytics plugin and keeps the returned object;
 * calling init again replaces it.
 */
package com.zallato.sdk.plugin;

import com.zallato.sdk.PluginFactory;

/**
 * 统计插件的入口（插件配置中配置了该类型时才创建）
 */
public class ZallaToAnalytics {
	private static ZallaToAnalytics instance;
	private Object plugin;

	private ZallaToAnalytics() {
	}

	public static ZallaToAnalytics getInstance() {
		if (instance == null) {
			instance = new ZallaToAnalytics();
		}
		return instance;
	}

	public void init() {
		plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_ANALYTICS);
	}
}
