/*
 * Three public string fields, filled directly and never checked.
 */
package com.zallato.center.bean;

/**
 * 登录返回的公告：id、开始时间、所属SDK导航ID
 */
public class ZallaToNoticeBean {
    public String id;
    public String time;
    public String navId;
}
