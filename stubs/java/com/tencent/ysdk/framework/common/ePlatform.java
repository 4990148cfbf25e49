/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 */
package com.tencent.ysdk.framework.common;

/** Login platform: 1 QQ, 2 WeChat (the numbers YSDKCallback's logs name). */
public enum ePlatform {
	None(0), QQ(1), WX(2);

	private final int value;

	ePlatform(int value) {
		this.value = value;
	}

	/** The platform of a login record's number; None for any other number. */
	public static ePlatform getEnum(int value) {
		for (ePlatform p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		return None;
	}
}
