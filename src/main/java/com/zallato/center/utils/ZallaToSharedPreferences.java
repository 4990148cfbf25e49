/*
 * String key-value store in the private "zallato_center" preferences file of ZallaToSDK's context.
 * Each getInstance call builds a new wrapper, so ZallaToSDK.getContext must already return a
 * context. Writes use apply and return before the data reaches disk.
 */
package com.zallato.center.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallato.center.ZallaToSDK;

/**
 * 用户中心的键值存储，在 ZallaToSDK.initialize 之后使用
 */
public class ZallaToSharedPreferences {

    private static final String NAME = "zallato_center";
    private SharedPreferences mSp;

    private ZallaToSharedPreferences(Context context) {
        mSp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // 每次取当前 SDK 上下文的存储（SharedPreferences 本身由系统缓存）
    public static ZallaToSharedPreferences getInstance() {
        return new ZallaToSharedPreferences(ZallaToSDK.getContext());
    }

    public String get(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void save(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}
