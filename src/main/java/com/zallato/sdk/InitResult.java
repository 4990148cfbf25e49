/*
 * Immutable pair of a success flag and a message, both set once in the constructor.
 */
package com.zallato.sdk;

/**
 * 渠道初始化结束时上报的结果
 */
public class InitResult {

	private boolean suc;
	private String msg;

	public InitResult(boolean suc, String msg) {
		this.suc = suc;
		this.msg = msg;
	}

	public boolean isSuc() {
		return suc;
	}

	public String getMsg() {
		return msg;
	}
}
