/*
 * Asks the version server for the game's newest build and compares its versionCode with the
 * installed one. The center's UpdateDialog opens on the main thread only when the server's code is
 * higher. Every failure, from number parsing to the network, is caught and logged, so nothing is
 * thrown to the caller.
 */
package com.zallato.sdk.plugin;

import android.app.Activity;

import com.zallato.center.dialog.UpdateDialog;
import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.ZallaToFuseSDK;
import com.zallato.sdk.bean.PJVersionUpdateBean;
import com.zallato.sdk.utils.ZallaToHttpUtils;
import com.zallato.sdk.utils.phone.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 融合层版本检查：向服务器要游戏的最新版本，比装着的新就在主线程上打开中心的更新对话框。
 * 在 VersionUpdateTask 的后台线程上调用。
 */
public class PJVersionUpdate {

	private static final String VERSION_URL = "https://mergenat.songshugame.cn/sdk/version.html";
	private static PJVersionUpdate instance;

	private PJVersionUpdate() {
	}

	public static PJVersionUpdate getInstance() {
		if (instance == null) {
			instance = new PJVersionUpdate();
		}
		return instance;
	}

	public void updates() {
		final Activity activity = ZallaToFuseSDK.getInstance().getContext();
		try {
			// The installed version must be a whole number. Text such as "1.2" throws
			// NumberFormatException and ends the check through the catch below.
			int installed = Integer.parseInt(PhoneInfoUtil.getPhoneGameVersion(activity));
			Map<String, String> params = new HashMap<String, String>();
			params.put("appID", ZallaToFuseSDK.getInstance().getAppID() + "");
			params.put("channelID", ZallaToFuseSDK.getInstance().getCurrChannel() + "");
			params.put("versionCode", installed + "");
			// Blocking network call; the thread waits here until the reply arrives or fails.
			String result = ZallaToHttpUtils.httpGet(VERSION_URL, params);
			SSFuseLogger.getInstance().setTesting(4086, 1, "version result: " + result);

			JSONObject json = new JSONObject(result);
			// Any state other than 1, including a missing state, stops the check.
			if (json.optInt("state") != 1) {
				SSFuseLogger.getInstance().w("版本检查失败：" + result);
				return;
			}
			// getJSONObject throws when data is absent, while the optX reads below give 0 or ""
			// for missing fields.
			JSONObject data = json.getJSONObject("data");
			// Declared final so the Runnable below can read it.
			final PJVersionUpdateBean bean = new PJVersionUpdateBean();
			bean.setVersionCode(data.optInt("versionCode"));
			bean.setVersionName(data.optString("versionName"));
			bean.setDownloadUrl(data.optString("downloadUrl"));
			bean.setDescript(data.optString("descript"));

			// Example: installed 12 and server 13 opens the dialog; server 12, or a missing
			// versionCode read as 0, does not.
			if (bean.getVersionCode() > installed) {
				SSFuseLogger.getInstance().i("有新版本：" + bean.getVersionName() + " " + bean.getDescript());
				ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {
						new UpdateDialog(activity, bean.getDownloadUrl()).show();
					}
				});
			} else {
				SSFuseLogger.getInstance().i("已是最新版本：" + installed);
			}
		} catch (Exception e) {
			SSFuseLogger.getInstance().e("版本检查异常：" + e.getMessage());
		}
	}
}
