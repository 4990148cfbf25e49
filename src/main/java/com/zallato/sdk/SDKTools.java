/*
 * Static helpers that read the app's manifest meta-data and a channel name stored as a file entry
 * in the installed APK. Both log lookup errors and return a neutral value (null or "") when the
 * source is missing.
 */
package com.zallato.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

	/**
	 * Application 的 meta-data 值（文本），没有时为 null
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData != null && metaData.containsKey(key)) {
				// String.valueOf also returns numbers and booleans as text; for example, an
				// integer value 5 becomes "5".
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			SSFuseLogger.getInstance().e("getMetaData:" + e.getMessage());
		}
		return null;
	}

	public static boolean isNullOrEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 打包时写入 APK 的渠道：条目 META-INF/&lt;prefix&gt;&lt;channel&gt;，没有时为 ""
	 */
	public static String getLogicChannel(Context context, String prefix) {
		String start = "META-INF/" + prefix;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The first matching entry in the zip's order wins. For example, prefix "ch_" and
				// the entry META-INF/ch_abc give "abc".
				if (name.startsWith(start)) {
					return name.substring(start.length());
				}
			}
		} catch (IOException e) {
			SSFuseLogger.getInstance().e("getLogicChannel:" + e.getMessage());
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}
}
