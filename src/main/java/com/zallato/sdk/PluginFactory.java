/*
 * Lazily created singleton that reads two properties files from assets. loadPluginInfo must run
 * first: it maps each plugin type number to a class name. initPlugin later creates that class by
 * reflection, passing the current ZallaToFuseSDK Activity to its constructor. getSDKParams wraps
 * the developer config, and getMetaData returns the app's manifest meta-data. A missing or
 * unreadable file is logged and read as empty.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 assets 中的开发者配置与插件配置，按插件类型创建插件
 */
public class PluginFactory {

	public static final int PLUGIN_TYPE_USER = 1;
	public static final int PLUGIN_TYPE_PAY = 2;
	public static final int PLUGIN_TYPE_PUSH = 3;
	public static final int PLUGIN_TYPE_SHARE = 4;
	public static final int PLUGIN_TYPE_ANALYTICS = 5;
	public static final int PLUGIN_TYPE_DOWNLOAD = 6;

	private static final String DEVELOPER_CONFIG = "developer_config.properties";
	private static final String PLUGIN_CONFIG = "plugin_config.properties";

	private static PluginFactory instance;
	// 插件类型 -> 插件类名
	private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

	private PluginFactory() {
	}

	public static PluginFactory getInstance() {
		if (instance == null) {
			instance = new PluginFactory();
		}
		return instance;
	}

	private Properties loadAssetProperties(Context context, String name) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			properties.load(in);
		} catch (IOException e) {
			SSFuseLogger.getInstance().e("load " + name + " error:" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return properties;
	}

	public void loadPluginInfo(Context context) {
		Properties properties = loadAssetProperties(context, PLUGIN_CONFIG);
		// Clearing first means a reload drops any type no longer in the file. Keys and values are
		// trimmed, so a line "2 = SomePay " maps type 2 (PLUGIN_TYPE_PAY) to "SomePay". A key that
		// isn't an integer throws NumberFormatException out of this method.
		supportedPlugins.clear();
		for (String type : properties.stringPropertyNames()) {
			supportedPlugins.put(Integer.parseInt(type.trim()), properties.getProperty(type).trim());
		}
		SSFuseLogger.getInstance().i("plugins:" + supportedPlugins);
	}

	public SDKParams getSDKParams(Context context) {
		return new SDKParams(loadAssetProperties(context, DEVELOPER_CONFIG));
	}

	public Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			SSFuseLogger.getInstance().e("getMetaData error:" + e.getMessage());
		}
		return null;
	}

	/**
	 * 用当前 Activity 创建配置中该类型的插件，配置中没有时为 null
	 */
	public Object initPlugin(int type) {
		String className = supportedPlugins.get(type);
		if (className == null) {
			SSFuseLogger.getInstance().w("no plugin of type " + type);
			return null;
		}
		try {
			Class<?> pluginClass = Class.forName(className);
			// The plugin class needs an accessible constructor that takes an Activity. Any
			// reflection failure, such as a missing class or constructor, is logged and gives
			// null.
			return pluginClass.getDeclaredConstructor(Activity.class).newInstance(ZallaToFuseSDK.getInstance().getContext());
		} catch (Exception e) {
			SSFuseLogger.getInstance().e("init plugin " + className + " error:" + e.getMessage());
		}
		return null;
	}
}
