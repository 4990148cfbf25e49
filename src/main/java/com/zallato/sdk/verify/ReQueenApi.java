/*
 * Wraps ZallaToVerify.report for log text and records its reply through SSFuseLogger before
 * returning the reply unchanged.
 */
package com.zallato.sdk.verify;

import com.zallato.sdk.SSFuseLogger;

/**
 * 日志上报：日志正文作为 "log" 字段经 ZallaToVerify.report 发到认证地址。
 * 在调用线程上同步发送（崩溃处理要在退出前发完），返回服务器原文，失败为 ""。
 */
public class ReQueenApi {

	public static String writeLogRequest(String log) {
		String result = ZallaToVerify.report("log", log);
		SSFuseLogger.getInstance().setTesting(4086, 1, "writeLogRequest result: " + result);
		return result;
	}
}
