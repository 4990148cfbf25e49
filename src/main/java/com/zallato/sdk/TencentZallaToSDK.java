/*
 * Picks which of two login backends serves the app, the channel's own centre or YSDK, and forwards
 * every user call to whichever was picked. initSDK first reads a saved choice; when none is stored
 * it sends channel id, local IP and IMEI to the configured check URL on a worker thread, saves the
 * answer and starts the chosen backend. Both start paths run on the main thread and set one
 * backend field while clearing the other, so each forwarder reaches at most one backend; calls
 * made before that step has run reach neither.
 */
package com.zallato.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.zallato.sdk.utils.ZallaToHttpUtils;
import com.zallato.sdk.utils.phone.PhoneInfoUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentZallaToSDK {
	/**
	 * Stored under the preference key to remember which backend was chosen, so later launches skip
	 * the network check.
	 */
	private static final String SS_CUT = "zallato";
	private static final String Y_CUT = "ysdk";
	private boolean DEBUG_MODES;
	/**
	 * Query parameters for the check request; built only when no choice has been saved yet.
	 */
	private Map<String, String> map;
	private TencentZallaToCenter zallatoCenter;
	private TencentYSDK mTencentYSDK;
	//更新
	private String checkUpdate;

	/**
	 * Holder-class singleton: the instance is created when TencentZallaToSDKInstance is first
	 * loaded.
	 */
	public static TencentZallaToSDK getInstance() {
		return TencentZallaToSDKInstance.INSTANCE;
	}

	public static class TencentZallaToSDKInstance {
		private static final TencentZallaToSDK INSTANCE = new TencentZallaToSDK();
	}

	public void initSDK(SDKParams params) {
		SSFuseLogger.getInstance().i("==TencentZallaToSDK初始化==");
		DEBUG_MODES = params.getBoolean("SS_DEBUG_MODES");
		checkUpdate = params.getString("SS_checkupdate");
		Log.e("zallato", "DEBUG_MODES==" + DEBUG_MODES);
		if (DEBUG_MODES) {
			SSFuseLogger.DEBUG_MODES = true;
		} else {
			SSFuseLogger.DEBUG_MODES = false;
		}
		// The saved backend choice; the literal string "null" is what this code treats as nothing
		// saved yet.
		String cut = ChooseLoginsShared.getInstance().getString(
				"_clpclpclps");
		SSFuseLogger.getInstance().e("cut==" + cut);
		// A saved value matching neither constant falls through both branches, so no backend is
		// started and no failure is reported.
		if (!TextUtils.equals(cut, "null")) {
			if (TextUtils.equals(cut, Y_CUT)) {// 应用宝
				SSFuseLogger.getInstance().i("==使用应用宝SDK初始化==");
				initTencent(params);
			} else if (TextUtils.equals(cut, SS_CUT)) {// 松鼠
				SSFuseLogger.getInstance().i("==使用松鼠SDK初始化==");
				initZallaTo(params);
			}
		} else {
			final String cid = new StringBuilder().append(
					ZallaToFuseSDK.getInstance().getCurrChannel()).toString();
			final String imei = PhoneInfoUtil.getIMEI(ZallaToFuseSDK
					.getInstance().getContext());
			final String ip = getLocalIpAddress();
			PhoneInfoUtil.getMAC(ZallaToFuseSDK.getInstance().getContext());
			map = new HashMap<String, String>();
			map.put("cid", cid);
			map.put("ip", ip);
			map.put("imei", imei);
			SSFuseLogger.getInstance().e("cid==" + cid);
			SSFuseLogger.getInstance().e("ip==" + ip);
			SSFuseLogger.getInstance().e("imei==" + imei);
			// The request runs on its own thread to keep network I/O off the caller; initZallaTo,
			// initTencent and the failure callback all post back to the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SSFuseLogger.getInstance().e(
								"=======authResult=========");
						String authResult = ZallaToHttpUtils.httpGet(
								TencentZallaToSDK.this.checkUpdate.trim(), map);
						SSFuseLogger.getInstance().i(
								"==========authResult==" + authResult);
						if (!TextUtils.isEmpty(authResult)) {
							try {
								JSONObject resultJson = new JSONObject(
										authResult);
								JSONObject dataJson = resultJson.optJSONObject("data");
								// A response without a data object saves nothing, which leads to
								// the failure report below.
								if (dataJson != null) {
									String t = dataJson.optString("t");
									String s = dataJson.optString("s");
									// Only this exact pair of t and s values selects the channel's
									// own centre; any other values, including absent fields,
									// select YSDK.
									if (t.equals("0x00CE") && s.equals("0xFF10")){
										SSFuseLogger.getInstance().i("==使用松鼠SDK初始化==");
										ChooseLoginsShared.getInstance()
												.save("_clpclpclps", SS_CUT);
										initZallaTo(params);
									} else {
										ChooseLoginsShared.getInstance()
												.save("_clpclpclps", Y_CUT);
										SSFuseLogger.getInstance().i("==使用应用宝SDK初始化==");
										initTencent(params);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// No channel was chosen, so neither SDK is initialised: the game hears the failure.
					if (TextUtils.equals(ChooseLoginsShared.getInstance().getString("_clpclpclps"), "null")) {
						// Posted to the main thread so the game receives the failed InitResult on
						// the same thread as a successful backend init.
						ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
							public void run() {
								ZallaToFuseSDK.getInstance().onInitResults(new InitResult(false, "init failed"));
							}
						});
					}
				}
			}).start();
		}
	}

	private void initZallaTo(final SDKParams params) {
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				// Both fields are written only inside this main-thread runnable; clearing the
				// other backend keeps the forwarders from calling two SDKs.
				zallatoCenter = TencentZallaToCenter.getInstance();
				mTencentYSDK = null;
				zallatoCenter.initSDK(params);
			}
		});
	}

	private void initTencent(final SDKParams params) {
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				mTencentYSDK = TencentYSDK.getInstance();
				zallatoCenter = null;
				mTencentYSDK.initSDK(params);
			}
		});
	}

	/**
	 * Each forwarder below calls whichever backend field is non-null; while neither is set, the
	 * call is silently dropped.
	 */
	public void login() {
		if(null != zallatoCenter){
			zallatoCenter.login();
		}
		if (null != mTencentYSDK) {
			mTencentYSDK.login();
		}
	}

	public void logout() {
		if (null != zallatoCenter) {
			zallatoCenter.logout();
		}
		if (null != mTencentYSDK) {
			mTencentYSDK.logout();
		}
	}

	public void pay(SSFusePayParams params) {
		if (null != zallatoCenter) {
			zallatoCenter.pay(params);
		}
		if (null !=  mTencentYSDK) {
			mTencentYSDK.pay(params);
		}
	}

	public void submitExtraData(UserExtraData data) {
		if (null != zallatoCenter) {
			zallatoCenter.submitExtraData(data);
		}
		if (null !=mTencentYSDK) {
			// The YSDK side names this method submitExtendData.
			mTencentYSDK.submitExtendData(data);
		}
	}

	public void switchLogin() {
		if (null != zallatoCenter) {
			zallatoCenter.switchLogin();
		}
		if (null != mTencentYSDK) {
			mTencentYSDK.switchs();
		}
	}

	public void exitSDK() {
		if (null != zallatoCenter) {
			zallatoCenter.exit();
		}
		if (null != mTencentYSDK) {
			mTencentYSDK.exit();
		}
	}

	/**
	 * Returns the first non-loopback address found across all interfaces, in enumeration order,
	 * which may be IPv6 or link-local; returns null when none exists or enumeration throws
	 * SocketException.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
}
