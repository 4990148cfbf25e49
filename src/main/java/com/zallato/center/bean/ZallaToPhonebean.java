/*
 * Exposes the SMS login type and, nested under data, the mobile number; getData returns null when
 * the reply has no data object.
 */
package com.zallato.center.bean;

/**
 * 短信登录的回复（Gson 解析）
 */
public class ZallaToPhonebean {
    private int smsLoginType;
    private Data data;

    public int getSmsLoginType() {
        return smsLoginType;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
