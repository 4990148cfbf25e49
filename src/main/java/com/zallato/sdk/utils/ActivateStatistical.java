/*
 * init is the only entry point. It checks a stored flag and, if the flag is unset, sends the
 * report on a new thread; the flag is set only when the report succeeds.
 */
package com.zallato.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.ZallaToFuseSDK;
import com.zallato.sdk.verify.ZallaToVerify;

import org.json.JSONObject;

/**
 * 激活统计：安装后第一次启动时在子线程上经 ZallaToVerify.report 上报一次（"activate" 字段为首次启动时间），
 * 服务器收下（state 为 1）后记入 SharedPreferences，以后不再上报。
 */
public class ActivateStatistical {

	private static final String SP_NAME = "zallato_activate";
	private static final String KEY_ACTIVATED = "activated";

	public void init() {
		final SharedPreferences sp = ZallaToFuseSDK.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (sp.getBoolean(KEY_ACTIVATED, false)) {
			SSFuseLogger.getInstance().i("已上报过激活");
			return;
		}
		// Captured on the calling thread, so the reported time is when init ran, not when the
		// thread started.
		final String time = String.valueOf(System.currentTimeMillis());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ZallaToVerify.report("activate", time);
				SSFuseLogger.getInstance().i("激活上报结果：" + result);
				try {
					// A null or non-JSON result throws here and is logged. The flag then stays
					// false, and so does it for {"state":0}, so the next init reports again.
					if (new JSONObject(result).optInt("state") == 1) {
						sp.edit().putBoolean(KEY_ACTIVATED, true).commit();
					}
				} catch (Exception e) {
					SSFuseLogger.getInstance().e("激活上报失败：" + e.getMessage());
				}
			}
		}).start();
	}
}
