/*
 * STAND-IN for Tencent YSDK (com.tencent.ysdk.*), a sign-in and billing service that no package
 * registry serves. Only the members this project calls; not Tencent's code.
 *
 * Login issues a record from the request (the platform asked for, a new open id and tokens) and
 * answers through the registered UserListener on the main thread. Recharge answers through the
 * PayListener on the main thread: 3100 when nobody is logged in, 4002 when the amount is not a
 * positive whole number, else unpaid (payState 1) unless a test has called
 * setNextRechargePaid(true) for the next answer.
 */
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.SecureRandom;

public class YSDKApi {
	private static UserListener userListener;
	private static final SecureRandom random = new SecureRandom();

	// the current login (null: nobody logged in)
	private static int platform;
	private static String openId;
	private static String accessToken;
	private static String payToken;
	private static String refreshToken;
	private static String pf;
	private static String pfKey;

	private static boolean nextRechargePaid;

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	/** Kept for crash reports; the stand-in has none to make. */
	public static void setBuglyListener(BuglyListener listener) {
	}

	/** Logs in on the platform asked for and answers OnLoginNotify with the new record. */
	public static synchronized void login(ePlatform p) {
		platform = p == ePlatform.QQ ? 1 : p == ePlatform.WX ? 2 : 0;
		openId = issue(16);
		accessToken = issue(20);
		payToken = platform == 1 ? issue(16) : null;
		refreshToken = platform == 2 ? issue(20) : null;
		pf = "standin-" + (platform == 1 ? "qq" : "wx");
		pfKey = issue(16);
		final UserLoginRet ret = new UserLoginRet();
		getLoginRecord(ret);
		post(new Runnable() {
			public void run() {
				if (userListener != null) {
					userListener.OnLoginNotify(ret);
				}
			}
		});
	}

	/** Fills ret with the current login and gives its platform; ret 1 / flag 3100 when none. */
	public static synchronized int getLoginRecord(UserLoginRet ret) {
		if (openId == null) {
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "not logged in";
			ret.platform = 0;
			return 0;
		}
		ret.ret = 0;
		ret.flag = 0;
		ret.msg = "success";
		ret.platform = platform;
		ret.open_id = openId;
		ret.pf = pf;
		ret.pf_key = pfKey;
		ret.setAccessToken(accessToken);
		ret.setPayToken(payToken);
		ret.setRefreshToken(refreshToken);
		return platform;
	}

	public static synchronized void logout() {
		platform = 0;
		openId = accessToken = payToken = refreshToken = pf = pfKey = null;
	}

	/**
	 * true: take the account that woke the game, false: keep the local one. No account ever
	 * wakes the game here, so true fails; false holds while someone is logged in.
	 */
	public static synchronized boolean switchUser(boolean switchToLaunchUser) {
		return !switchToLaunchUser && openId != null;
	}

	public static synchronized String getPf() {
		return pf;
	}

	public static synchronized String getPfKey() {
		return pfKey;
	}

	/** Recharges saveValue game coins in zoneId; answers the listener (see the file head). */
	public static synchronized void recharge(String zoneId, String saveValue, boolean isCanChange,
			byte[] appResData, String ysdkExt, final PayListener listener) {
		final PayRet ret = new PayRet();
		boolean paid = nextRechargePaid;
		nextRechargePaid = false;
		int amount = 0;
		try {
			amount = Integer.parseInt(saveValue);
		} catch (NumberFormatException e) {
			// stays 0: a parameter error below
		}
		if (openId == null) {
			ret.ret = 1;
			ret.flag = 3100;
			ret.msg = "login expired";
		} else if (amount <= 0 || zoneId == null || zoneId.isEmpty()) {
			ret.ret = 1;
			ret.flag = 4002;
			ret.msg = "bad parameters";
		} else {
			ret.ret = 0;
			ret.flag = 0;
			ret.msg = paid ? "paid" : "not paid";
			ret.payState = paid ? 0 : 1;
			ret.provideState = paid ? 0 : -1;
			ret.realSaveNum = paid ? amount : 0;
			ret.extendInfo = ysdkExt;
		}
		post(new Runnable() {
			public void run() {
				listener.OnPayNotify(ret);
			}
		});
	}

	/** For tests only: whether the next recharge answer is paid. */
	public static synchronized void setNextRechargePaid(boolean paid) {
		nextRechargePaid = paid;
	}

	private static String issue(int bytes) {
		StringBuilder sb = new StringBuilder();
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
