/*
 * Singleton key-value store for the fields of an order report. Every save and get goes through one
 * private SharedPreferences file under fixed key names, and HttpRequestTast reads the getters to
 * fill its request.
 */
package com.zallato.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zallato.sdk.ZallaToFuseSDK;

/**
 * 应用宝支付成功的订单上报参数（SharedPreferences），重新登录时可据此重传；没有保存的值为 ""
 */
public class OrderAgainUtils {
	private static final String SP_NAME = "zallato_order_again";
	private static OrderAgainUtils instance;

	private OrderAgainUtils() {
	}

	public static OrderAgainUtils getInstance() {
		if (instance == null) {
			instance = new OrderAgainUtils();
		}
		return instance;
	}

	/**
	 * The preferences are fetched fresh on each call, so ZallaToFuseSDK's context must be set
	 * before any save or get.
	 */
	private SharedPreferences sp() {
		return ZallaToFuseSDK.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private void save(String key, String value) {
		// commit writes synchronously and blocks the caller until the write is done, so a
		// following get sees the new value.
		sp().edit().putString(key, value).commit();
	}

	private String get(String key) {
		// Keys never saved read as "", never null; for example, getzoneid() before any savezoneid
		// returns "".
		return sp().getString(key, "");
	}

	public void savepay_token(String pay_token) {
		save("pay_token", pay_token);
	}

	public String getpay_token() {
		return get("pay_token");
	}

	public void saveopenKey(String openKey) {
		save("openKey", openKey);
	}

	public String getopenKey() {
		return get("openKey");
	}

	public void saveaccountType(String accountType) {
		save("accountType", accountType);
	}

	public String getaccountType() {
		return get("accountType");
	}

	public void savechannelID(String channelID) {
		save("channelID", channelID);
	}

	public String getchannelID() {
		return get("channelID");
	}

	public void saveopenID(String openID) {
		save("openID", openID);
	}

	public String getopenID() {
		return get("openID");
	}

	public void saveopType(String opType) {
		save("opType", opType);
	}

	public void saveorderID(String orderID) {
		save("orderID", orderID);
	}

	public void savepf(String pf) {
		save("pf", pf);
	}

	public String getpf() {
		return get("pf");
	}

	public void savepfkey(String pfkey) {
		save("pfkey", pfkey);
	}

	public String getpfkey() {
		return get("pfkey");
	}

	public void saverolePKID(String rolePKID) {
		save("rolePKID", rolePKID);
	}

	public String getrolePKID() {
		return get("rolePKID");
	}

	public void saveuserID(String userID) {
		save("userID", userID);
	}

	public String getuserID() {
		return get("userID");
	}

	public void savezoneid(String zoneid) {
		save("zoneid", zoneid);
	}

	public String getzoneid() {
		return get("zoneid");
	}
}
