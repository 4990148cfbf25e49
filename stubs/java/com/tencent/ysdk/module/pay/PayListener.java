/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.module.pay;

/** Receives the answer of YSDKApi.recharge. */
public interface PayListener {
	void OnPayNotify(PayRet ret);
}
