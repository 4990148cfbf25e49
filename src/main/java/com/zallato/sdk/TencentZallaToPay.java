/*
 * Pay plugin that exposes only "pay" and passes each payment straight to TencentZallaToSDK, doing
 * no setup of its own.
 */
package com.zallato.sdk;

import android.app.Activity;

import com.zallato.sdk.utils.Arrays;

public class TencentZallaToPay implements IPay {
	// 代理类支持的方法
	private String[] supportedMethods = new String[]{"pay"};

	public TencentZallaToPay(Activity context) {
		// SDK 由用户插件 TencentZallaToUser 初始化
	}

	// 调用SDK的支付
	public void pay(SSFusePayParams params) {
		TencentZallaToSDK.getInstance().pay(params);
	}

	// 判断SDK是否支持有该方法
	public boolean isSupportMethod(String methodName) {
		// Exact, case-sensitive match against supportedMethods, so only "pay" returns true.
		return Arrays.contain(supportedMethods, methodName);
	}
}
