/*
 * Mirrors a reply made of msg plus data.users, where each user carries an ID, name, token and last
 * login time. Reaching the list takes getData().getUsers(); either step returns null when that
 * part is absent, and the list keeps the reply's order.
 */
package com.zallato.center.bean;

import java.util.List;

/**
 * 短信登录 smsLoginType 3 的回复：该手机号下的多个账号，由用户选择一个登录（Gson 解析）
 */
public class ZallaToThreePhonebean {
    private String msg;
    private Data data;

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<User> users;

        public List<User> getUsers() {
            return users;
        }
    }

    public static class User {
        private String userId;
        private String userName;
        private String token;
        private String lastLoginTime;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }
    }
}
