/*
 * Sends a paid order's details to the order server on a background thread and logs whether the
 * server accepted it. The four execute arguments fill opType, orderID, serverID and rolePKID. The
 * login fields come from OrderAgainUtils and are "" when never saved.
 */
package com.zallato.sdk.http;

import android.os.AsyncTask;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.utils.OrderAgainUtils;
import com.zallato.sdk.utils.ZallaToHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用宝支付成功的订单上报：execute(opType, orderID, serverID, rolePKID)，其余参数取自 OrderAgainUtils；
 * 服务器收下时回复 {"state":1}
 */
public class HttpRequestTast extends AsyncTask<String, Integer, String> {
	private static final String ORDER_URL = "https://mergenat.songshugame.cn/pay/yinhu/ysdkorder.html";

	// true：支付成功后的订单上报
	private boolean isPay;

	/**
	 * isPay only labels the log line in onPostExecute.
	 */
	public HttpRequestTast(boolean isPay) {
		super();
		this.isPay = isPay;
	}

	@Override
	protected String doInBackground(String... params) {
		OrderAgainUtils order = OrderAgainUtils.getInstance();
		Map<String, String> map = new HashMap<String, String>();
		// execute must receive at least four strings; fewer throws ArrayIndexOutOfBoundsException
		// on the worker thread.
		map.put("opType", params[0]);
		map.put("orderID", params[1]);
		map.put("serverID", params[2]);
		map.put("rolePKID", params[3]);
		map.put("accountType", order.getaccountType());
		map.put("channelID", order.getchannelID());
		map.put("openID", order.getopenID());
		map.put("pay_token", order.getpay_token());
		map.put("openKey", order.getopenKey());
		map.put("pf", order.getpf());
		map.put("pfkey", order.getpfkey());
		map.put("userID", order.getuserID());
		map.put("zoneid", order.getzoneid());
		try {
			return ZallaToHttpUtils.httpPost(ORDER_URL, map);
		} catch (Exception e) {
			SSFuseLogger.getInstance().e("订单上报失败：" + e.getMessage());
			// null tells onPostExecute that the request failed.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		boolean recorded = false;
		try {
			// The order counts as accepted only when the body parses and has state 1. A null body,
			// non-JSON text or {"state":0} all log as 失败.
			recorded = result != null && new JSONObject(result).optInt("state") == 1;
		} catch (Exception e) {
			SSFuseLogger.getInstance().e("订单上报解析出错：" + e.getMessage());
		}
		SSFuseLogger.getInstance().setTesting(4086, recorded ? 1 : 4,
				"订单上报（支付：" + isPay + "）" + (recorded ? "成功：" : "失败：") + result);
	}
}
