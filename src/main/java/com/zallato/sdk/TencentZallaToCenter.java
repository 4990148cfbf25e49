/*
 * Connects the fusion layer to the user center library. initSDK must run first: it initializes the
 * center with the app parameters and sends the center's logouts back to ZallaToFuseSDK. After
 * that, login, switch, logout, exit, payment and role reporting each forward one request. Login
 * results go from the center through the shared loginListener into ZallaToFuseSDK as a JSON
 * string. Payment saves the order before showing the pay page in a WebViewDialog, and role reports
 * run on their own worker thread.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zallato.center.ZallaToSDK;
import com.zallato.center.bean.ZallaToUserBean;
import com.zallato.center.listener.LoginListener;
import com.zallato.center.listener.LogoutListener;
import com.zallato.sdk.ui.WebViewDialog;
import com.zallato.sdk.utils.sp.SSFuseSharedPreferencess;
import com.zallato.sdk.verify.ZallaToPayVerify;
import com.zallato.sdk.verify.ZallaToSubmitExtra;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 松鼠用户中心渠道：初始化、登录、登出、切换账号、退出、支付、角色数据上报
 */
public class TencentZallaToCenter {
	// 支付页面（用户中心的支付页，同 ZallaToSDK.doZallaToPay）
	private static final String PAY_URL = "https://source.gamecenter.example/test/test_openqq/demo.html";

	/**
	 * Created on the first getInstance call; every later call returns this same object, so login
	 * and switchLogin share one loginListener.
	 */
	private static TencentZallaToCenter instance;

	// 用户中心登录结果交给聚合 SDK（再去验证）
	private LoginListener loginListener = new LoginListener() {
		@Override
		public void onSuccess(ZallaToUserBean bean) {
			SSFuseLogger.getInstance().i("ZallaTo center login success: " + bean.getUserName());
			// The bean is turned into JSON before ZallaToFuseSDK sees it, so the fusion layer
			// receives only the uid, the user name and the token.
			ZallaToFuseSDK.getInstance().onLoginResult(encodeLoginResult(bean));
		}

		@Override
		public void onFailure() {
			SSFuseLogger.getInstance().e("ZallaTo center login failed");
			// The center's failure carries no detail, so ZallaToFuseSDK always receives code 5
			// with a fixed message.
			ZallaToFuseSDK.getInstance().onResult(5, "--Login error--");
		}
	};

	private TencentZallaToCenter() {
	}

	public static TencentZallaToCenter getInstance() {
		if (instance == null) {
			instance = new TencentZallaToCenter();
		}
		return instance;
	}

	public void initSDK(SDKParams params) {
		SSFuseLogger.getInstance().i("==松鼠用户中心初始化==");
		// Both parameter keys must be present. The app ID is read as an int; the channel and the
		// key are read as strings.
		ZallaToSDK.initialize(ZallaToFuseSDK.getInstance().getContext(), params.getInt("YINHU_APPID"),
				params.getString("YINHU_Channel"), params.getString("YINHU_APPKEY"));
		// 用户中心的注销（含悬浮窗内的注销）告诉游戏
		ZallaToSDK.setLogoutListener(new LogoutListener() {
			@Override
			public void onLogout() {
				ZallaToFuseSDK.getInstance().onLogout();
			}
		});
		// Success is reported as soon as initialize returns; no result from the center is checked
		// first.
		ZallaToFuseSDK.getInstance().onInitResults(new InitResult(true, "ZallaTo center init success"));
	}

	/**
	 * 登录结果，例如 {"userId":"7","userName":"abc","token":"xyz"}
	 */
	private static String encodeLoginResult(ZallaToUserBean bean) {
		JSONObject ext = new JSONObject();
		// If a put throws, the error is only logged and the JSON built so far is returned, so a
		// partial object such as {"userId":"7"} can reach the caller.
		try {
			ext.put("userId", bean.getUid());
			ext.put("userName", bean.getUserName());
			ext.put("token", bean.getToken());
		} catch (JSONException e) {
			SSFuseLogger.getInstance().e("error(): " + e.getMessage());
		}
		return ext.toString();
	}

	public void login() {
		ZallaToSDK.doLogin(loginListener);
	}

	public void logout() {
		ZallaToSDK.doLogout();
	}

	// 切换账号：告诉游戏，再打开登录
	public void switchLogin() {
		// The game is told of the switch before the login page opens, so it hears of it before the
		// new login result arrives through the same loginListener.
		ZallaToFuseSDK.getInstance().onSwitchAccount();
		ZallaToSDK.doLogin(loginListener);
	}

	// 退出确认
	public void exit() {
		// Dialogs must be built on the main thread, so the builder runs inside runOnMainThread
		// whatever thread called exit.
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(ZallaToFuseSDK.getInstance().getContext());
				builder.setTitle("退出游戏");
				builder.setMessage("确定要退出游戏吗？");
				// Back presses and outside taps cannot close the dialog. The player must press one
				// of the two buttons, and each button reports exactly one result.
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ZallaToFuseSDK.getInstance().onSureQuitResult();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ZallaToFuseSDK.getInstance().onCancelQuitResult();
					}
				});
				builder.show();
			}
		});
	}

	// 支付：保存订单参数（关闭支付页面后据此查询订单），打开支付页面
	public void pay(SSFusePayParams params) {
		final Activity activity = ZallaToFuseSDK.getInstance().getContext();
		try {
			// A failed save is only logged, and the pay page still opens.
			SSFuseSharedPreferencess.setSharedPreferencesByObject(activity, ZallaToPayVerify.AUSOO, params);
		} catch (IOException e) {
			SSFuseLogger.getInstance().e("save pay params error: " + e.getMessage());
		}
		// The query is built on the calling thread; only the dialog is created on the main thread.
		final String url = PAY_URL + "?" + buildPayQuery(params);
		ZallaToFuseSDK.getInstance().runOnMainThread(new Runnable() {
			public void run() {
				new WebViewDialog(activity, url).show();
			}
		});
	}

	private static String buildPayQuery(SSFusePayParams params) {
		// LinkedHashMap keeps insertion order, so the parameters always appear in the query in the
		// order listed here.
		Map<String, String> query = new LinkedHashMap<String, String>();
		// Each value becomes text by appending "", so a null getter result is sent as the word
		// "null".
		query.put("appID", ZallaToFuseSDK.getInstance().getAppID() + "");
		query.put("channelID", ZallaToFuseSDK.getInstance().getCurrChannel() + "");
		query.put("uid", ZallaToFuseSDK.getInstance().getUToken().getSuid() + "");
		query.put("orderId", params.getOrderID() + "");
		query.put("productId", params.getProductId() + "");
		query.put("productName", params.getProductName() + "");
		query.put("price", params.getPrice() + "");
		query.put("buyNum", params.getBuyNum() + "");
		query.put("serverId", params.getServerId() + "");
		query.put("roleId", params.getRoleId() + "");
		query.put("roleName", params.getRoleName() + "");
		query.put("extension", params.getExtension() + "");
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : query.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Only the values are URL-encoded; the keys are fixed ASCII names. Example:
				// roleName "a b&c" becomes roleName=a+b%26c, and a full query reads
				// appID=...&channelID=...&uid=...
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 were rejected, the loop would stop and the partial query built so far would
			// be returned.
			SSFuseLogger.getInstance().e("error(): " + e.getMessage());
		}
		return sb.toString();
	}

	// 角色数据上报（网络请求，不在主线程）
	public void submitExtraData(final UserExtraData data) {
		// A new thread starts on every call, so reports are not queued and may finish out of
		// order.
		new Thread(new Runnable() {
			public void run() {
				ZallaToSubmitExtra.submitExtraY(data.getDataType(), data);
			}
		}).start();
	}
}
