package com.zallato.center;

/**
 * 返回给游戏的错误信息
 */
public class ZallaToError {
    // 请求未成功（非登录过期的失败）
    public static final String TASK_START_ERROR = "请求失败，请稍后重试";
    // 登录已过期（服务器返回 code 401）
    public static final String LOGINOUT_TIME = "登录已过期，请重新登录";
}
