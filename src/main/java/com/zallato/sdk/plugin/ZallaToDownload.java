/*
 * Singleton whose init asks PluginFactory for the download plugin and keeps the returned object;
 * calling init again replaces it.
 */
package com.zallato.sdk.plugin;

import com.zallato.sdk.PluginFactory;

/**
 * 下载插件的入口（插件配置中配置了该类型时才创建）
 */
public class ZallaToDownload {
	private static ZallaToDownload instance;
	private Object plugin;

	private ZallaToDownload() {
	}

	public static ZallaToDownload getInstance() {
		if (instance == null) {
			instance = new ZallaToDownload();
		}
		return instance;
	}

	public void init() {
		plugin = PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_DOWNLOAD);
	}
}
