/*
 * pay starts a payment, and isSupportMethod reports whether a named method is available.
 */
package com.zallato.sdk;

/**
 * 支付插件
 */
public interface IPay {

	void pay(SSFusePayParams params);

	boolean isSupportMethod(String methodName);
}
