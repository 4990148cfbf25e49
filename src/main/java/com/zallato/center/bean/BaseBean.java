/*
 * Holds a reply's code and message, with fastjson filling message from the msg key.
 */
package com.zallato.center.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 服务器回复的公共部分（fastjson 解析）
 */
public class BaseBean {
    public String code;
    // 回复里的 msg
    @JSONField(name = "msg")
    public String message;
}
