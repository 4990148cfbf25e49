/*
 * Carries the signed-in user's name, token, uid and profile fields, plus the password and type,
 * through plain getters and setters. Nothing is validated or derived: each value is whatever was
 * set, and unset strings stay null.
 */
package com.zallato.center.bean;

/**
 * 登录成功后交给游戏的用户信息
 */
public class ZallaToUserBean {
    private String userName;
    private String token;
    private String uid;
    private String nickname;
    private String email;
    private String activeTime;
    private String createdTime;
    private String mobile;
    private String password;
    // 1 登录，2 注册或一键注册
    private int type;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Callers tell a login (1) from a registration (2) by this value; an unset bean reports 0,
     * which is neither.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
