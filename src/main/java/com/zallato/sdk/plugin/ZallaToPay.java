/*
 * Singleton front for the pay plugin. init gets the plugin from PluginFactory as an IPay. Until
 * that yields a plugin, isSupport returns false and pay does nothing.
 */
package com.zallato.sdk.plugin;

import com.zallato.sdk.IPay;
import com.zallato.sdk.PluginFactory;
import com.zallato.sdk.SSFusePayParams;

/**
 * 支付插件的入口
 */
public class ZallaToPay {
	private static ZallaToPay instance;
	private IPay payPlugin;

	private ZallaToPay() {
	}

	public static ZallaToPay getInstance() {
		if (instance == null) {
			instance = new ZallaToPay();
		}
		return instance;
	}

	public void init() {
		// The cast throws ClassCastException if the created plugin is not an IPay.
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_PAY);
	}

	public boolean isSupport(String method) {
		return payPlugin != null && payPlugin.isSupportMethod(method);
	}

	public void pay(SSFusePayParams params) {
		if (payPlugin != null) {
			payPlugin.pay(params);
		}
	}
}
