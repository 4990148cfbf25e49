/*
 * Copies the properties into a map and trims each value. getInt throws NumberFormatException for a
 * missing or non-numeric key. getBoolean is true only for "true" in any letter case, so a missing
 * key gives false.
 */
package com.zallato.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 开发者配置（assets/developer_config.properties）的键值
 */
public class SDKParams {

	private Map<String, String> configs;

	public SDKParams(Properties properties) {
		configs = new HashMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			configs.put(key, properties.getProperty(key).trim());
		}
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public String getString(String key) {
		return configs.get(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(configs.get(key));
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(configs.get(key));
	}

	@Override
	public String toString() {
		return configs.toString();
	}
}
