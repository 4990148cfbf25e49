package com.zallato.center;

/**
 * 服务器返回码（回复格式 {"code":"200","msg":"...","data":{...}}）
 */
public class Params {
    // 请求成功
    public static final String SUCCESS_CODE_NEW = "200";
    // 请求成功，msg 带有用"|"分隔的多行提示
    public static final String SUCCESS_CODE_NEW_UPDATE = "201";
}
