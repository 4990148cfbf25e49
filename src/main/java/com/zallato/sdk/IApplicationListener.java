/*
 * Mirrors three Application hooks, each prefixed with onProxy: attachBaseContext with the base
 * context, configuration changes and onCreate.
 */
package com.zallato.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏的 Application 代理：meta-data 中配置的类由 SSFuseApplication 创建，并收到 Application 的各回调
 */
public interface IApplicationListener {

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration config);

	void onProxyCreate();
}
