/*
 * Static device and account helpers shared by the user center. They keep a list of open SDK
 * activities so all can be closed at once, read the channel and version from the manifest and
 * package info, and build a device id by hashing hardware identifiers. Per-user tokens and the
 * recently used user-name list are stored through ZallaToSharedPreferences, so ZallaToSDK's
 * context must be set before they are used. Lookups that fail fall back to fixed defaults ("",
 * "defaultchannel", 1, "1.0") instead of throwing.
 */
package com.zallato.center.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    // 渠道名和渠道ID在 AndroidManifest 的 application meta-data 中
    private static final String META_CHANNEL = "ZallaTo_CHANNEL";
    private static final String META_CHANNEL_ID = "ZallaTo_CHANNEL_ID";
    // 登录过的用户名列表（JSON数组，最近的在前）和各用户的token
    private static final String KEY_USER_NAME_LIST = "user_name_list";
    private static final String KEY_TOKEN_PREFIX = "token_";
    private static final String SP_NAME = "zallato_sp";

    // 当前打开的SDK页面（H5WebViewActivity），注销时全部关闭
    private static final List<Activity> PJ_ACTIVITIES = new ArrayList<>();

    public static void addPjActivity(Activity activity) {
        PJ_ACTIVITIES.add(activity);
    }

    public static void removePjActivity(Activity activity) {
        PJ_ACTIVITIES.remove(activity);
    }

    public static void closeAllPjActivity() {
        // Looping over a copy keeps the loop valid even if removePjActivity runs while an activity
        // finishes. The clear then empties whatever is left.
        for (Activity activity : new ArrayList<>(PJ_ACTIVITIES)) {
            activity.finish();
        }
        PJ_ACTIVITIES.clear();
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A missing key reads as "" here, unlike AppCacheUtils.getString, which gives null.
     */
    public static String get4Sp(Context context, String key) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void put2Sp(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 渠道名，manifest 未配置时为 "defaultchannel"
     */
    public static String getChannelFromManifest(Context context) {
        Bundle metaData = getMetaData(context);
        // Both missing metadata and an empty value fall back to "defaultchannel".
        String channel = metaData == null ? null : metaData.getString(META_CHANNEL);
        return StringUtils.isEmpty(channel) ? "defaultchannel" : channel;
    }

    /**
     * 渠道ID，manifest 未配置时为 1
     */
    public static int getChannelIdFromManifest(Context context) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt also returns the default 1 when the value is stored as text instead of an
        // integer.
        return metaData == null ? 1 : metaData.getInt(META_CHANNEL_ID, 1);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 没有电话权限或取不到时为 ""
     */
    public static String getIMEI(Context context) {
        // Any exception, such as a SecurityException when the phone permission is missing, gives
        // "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * 当前网络类型：wifi、mobile 等；没有网络时为 "none"
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName().toLowerCase();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 设备标识：ANDROID_ID、IMEI、MAC 和机型的 MD5 的前16位，同一设备每次相同
     */
    public static String getUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes the text "null" through concatenation, so a hash is still
        // computed.
        String source = androidId + getIMEI(context) + getMac(context) + Build.BRAND + Build.MODEL;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255, so every byte prints as exactly two
                // hex digits. The 16-byte MD5 gives 32 characters, and the first 16 are kept.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(0, 16);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTokenByUserName(String userName) {
        // Tokens are stored per user under "token_" plus the user name; an unknown user gives "".
        return ZallaToSharedPreferences.getInstance().get(KEY_TOKEN_PREFIX + userName, "");
    }

    public static void saveUserToken(String userName, String token) {
        ZallaToSharedPreferences.getInstance().save(KEY_TOKEN_PREFIX + userName, token);
    }

    /**
     * 登录过的用户名，最近登录的在前
     */
    public static List<String> getUserNameList() {
        List<String> list = new ArrayList<>();
        // When nothing is saved, the list reads as "[]". If the JSON can't be read, the error is
        // logged and an empty or partial list is returned.
        String saved = ZallaToSharedPreferences.getInstance().get(KEY_USER_NAME_LIST, "[]");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 把用户名移到列表最前
     */
    public static void updateUserNameList(String userName) {
        // For example, ["a","b","c"] with "b" becomes ["b","a","c"]. A new name is simply put
        // first, and remove drops only its first occurrence.
        List<String> list = getUserNameList();
        list.remove(userName);
        list.add(0, userName);
        ZallaToSharedPreferences.getInstance().save(KEY_USER_NAME_LIST, new JSONArray(list).toString());
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // If the package info can't be read, the fallbacks are 1 for the version code and "1.0"
        // for the version name.
        return info == null ? 1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "1.0" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
