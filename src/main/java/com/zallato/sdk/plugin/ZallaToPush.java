/*
 * Singleton whose init asks PluginFactory for the push plugin and keeps the returned object;
 * calling init again replaces it.
 */
package com.zallato.sdk.plugin;

import com.zallato.sdk.PluginFactory;

/**
 * 推送插件的入口（插件配置中配置了该类型时才创建）
 */
public class ZallaToPush {
	private static ZallaToPush instance;
	private Object plugin;

	private ZallaToPush() {
	}

	public static ZallaToPush getInstance() {
		if (instance == null) {
			instance = new ZallaToPush();
		}
		return instance;
	}

	public void init() {
		plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_PUSH);
	}
}
