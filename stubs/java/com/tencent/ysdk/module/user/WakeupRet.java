/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.module.user;

/** What a wakeup from QQ / WeChat says: 3301 login needed, 3302 logging in, 3303 another account. */
public class WakeupRet {
	public int flag;
	public String msg;
	public int platform;
}
