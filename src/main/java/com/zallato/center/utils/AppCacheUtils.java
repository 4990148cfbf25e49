/*
 * Key-value text cache in a private SharedPreferences file, opened through the application context
 * so an instance never holds an Activity. get builds a new wrapper on every call, and put writes
 * asynchronously with apply.
 */
package com.zallato.center.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用缓存（用户中心和融合层共用）：udid、悬浮菜单配置、登录信息等
 */
public class AppCacheUtils {

    private static final String NAME = "zallato_app_cache";
    private SharedPreferences mSp;

    private AppCacheUtils(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static AppCacheUtils get(Context context) {
        return new AppCacheUtils(context);
    }

    /**
     * 没有缓存时返回 null
     */
    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
