/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.module.bugly;

/** Extra text and data that a crash report carries. */
public interface BuglyListener {
	String OnCrashExtMessageNotify();

	byte[] OnCrashExtDataNotify();
}
