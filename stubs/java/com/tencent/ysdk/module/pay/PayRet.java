/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.module.pay;

/**
 * A recharge answer. ret 0: the call went through and payState tells the outcome (0 paid,
 * 1 cancelled, 2 error, -1 unknown); otherwise flag carries the error (3100 login expired,
 * 4001 cancelled, 4002 bad parameters).
 */
public class PayRet {
	public int ret;
	public int flag;
	public String msg;
	public int payState;
	public int payChannel;
	public int provideState;
	public int realSaveNum;
	public String extendInfo;

	@Override
	public String toString() {
		return "PayRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", payState=" + payState
				+ ", payChannel=" + payChannel + ", provideState=" + provideState
				+ ", realSaveNum=" + realSaveNum + ", extendInfo=" + extendInfo + "}";
	}
}
