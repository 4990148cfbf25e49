/*
 * One callback per kind of result. The login result is a UToken whose isSuc tells whether the
 * check passed.
 */
package com.zallato.sdk.verify.interfaces;

import com.zallato.sdk.InitResult;
import com.zallato.sdk.SSFusePayResult;
import com.zallato.sdk.verify.UToken;

/**
 * 验证结果监听：登录验证、初始化、支付
 */
public interface IZallaToVerifyListener {
	public void onVerifyAthResult(UToken token);
	public void onInitResultResult(InitResult result);
	public void onPayResult(SSFusePayResult result);
}
