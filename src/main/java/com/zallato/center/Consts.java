/*
 * Holds the user center's mutable global state as public static fields that dialogs and tasks read
 * and write directly, with no locking and no reset between logins. For example, MainDialog reads
 * paomadengtext for its marquee and writes LOGIN_USERNAME and IS_REMEMBER_PASSWORD, while
 * BaseDialog sizes every window with x.
 */
package com.zallato.center;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心的全局状态
 */
public class Consts {
    // 检查更新失败时置为 true
    public static boolean checkup = false;
    // 跑马灯文字（checkUpdate 返回的 scrollDescs），账号登录框显示
    public static JSONArray paomadengtext = new JSONArray();
    // 弹窗宽度占屏幕宽度的比例：横屏0.45，竖屏0.68
    public static float x = 0.68f;
    // 当前登录的用户名和用户ID
    public static String CUR_USERNAME = "";
    public static String CUR_UID = "";
    // 从SDK页面返回游戏时 onActivityResult 的请求码，收到后重新显示悬浮窗
    public static final int REQUEST_CODE = 0x1001;
    // MaterialDialog 的标题
    public static String title = "";
    // 最近一次登录（或短信、绑定）返回的 data
    public static JSONObject data;
    // 是否记住密码（保存token）
    public static boolean IS_REMEMBER_PASSWORD = true;
    // 本次登录是否第三方账号（不加入用户名列表）
    public static boolean IS_THIRD_PART = false;
    // 是否提醒绑定手机
    public static boolean remind = false;
    // 正在登录的用户名（一键注册时为"游客"）
    public static String LOGIN_USERNAME = "";
    // 提醒绑定手机时记录的日期
    public static String IS_BIND_PHONE = "";
}
