package com.zallato.center.task;

/**
 * 请求任务：一个任务对象对应一种请求
 */
public interface BaseTask {
    // 登录
    void start();

    // 获取短信验证码
    void startCode();

    // 手机号登录
    void startPhoneLogin();

    // 绑定手机
    void startphonebind();
}
