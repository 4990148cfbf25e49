/*
 * Starts a new thread on each call that logs and runs ZallaToPayVerify.getPayState, keeping the
 * lookup off the caller's thread.
 */
package com.zallato.sdk.pay;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.verify.ZallaToPayVerify;

/**
 * 支付页面关闭后，在后台线程查询订单状态，结果交给注册的 IPayStateByGone
 */
public class PayOrderTast {
	private static PayOrderTast instance;

	private PayOrderTast() {
	}

	public static PayOrderTast getInstance() {
		if (instance == null) {
			instance = new PayOrderTast();
		}
		return instance;
	}

	/**
	 * Calls are not merged; two calls start two separate lookups.
	 */
	public void getIPayStateCallback() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SSFuseLogger.getInstance().i("----查询订单状态----");
				ZallaToPayVerify.getPayState();
			}
		}).start();
	}
}
