/*
 * Holds the user-center endpoint URLs as constants. Each is built by appending a path to one
 * shared base address, so every request goes to the same host.
 */
package com.zallato.center.http;

/**
 * 用户中心接口地址
 */
public class Api {

    /**
     * The base ends in a slash, so every path below is appended without a leading slash.
     */
    private static final String BASE_URL = "https://uc.gamecenter.example/";

    // 游戏更新检查
    public static final String GAMEUPDATE = BASE_URL + "sdk/checkUpdate.do";
    // 账号登录
    public static final String LOGIN = BASE_URL + "user/login.do";
    // 短信验证码
    public static final String PHONECODE = BASE_URL + "sms/sendCode.do";
    // 手机验证码登录
    public static final String PHONELOGIN = BASE_URL + "user/phoneLogin.do";
    // 一键注册
    public static final String QUICK_LOGIN = BASE_URL + "user/quickLogin.do";
    // 账号注册
    public static final String REG = BASE_URL + "user/register.do";
    // 保存的token登录
    public static final String TOKEN_VERIFY = BASE_URL + "user/tokenVerify.do";
    // 绑定手机
    public static final String PHONE_BIND = BASE_URL + "user/bindPhone.do";
}
