/*
 * Singleton that drives YSDK login and payment for the fuse layer, always on the Activity from
 * ZallaToFuseSDK.getContext. initSDK must run first: it registers a YSDKCallback as the user and
 * Bugly listener and reports success at once. login reads the saved QQ/WeChat choice from
 * ChooseLoginsShared. It either logs in directly or opens ChooseLoginTypeActivity, which saves a
 * choice and calls login again. Both logout and switchs call YSDKApi.logout before telling the
 * game.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.zallato.sdk.verify.ZallaToSubmitExtra;

import java.io.ByteArrayOutputStream;

/**
 * 应用宝（YSDK）渠道：初始化、QQ/微信登录、登出、切换账号、退出、充值、角色数据上报
 */
public class TencentYSDK {
	/**
	 * 最近一次拉起游戏的平台（1 QQ，2 微信），由 YSDKCallback.OnWakeupNotify 记下
	 */
	public static int platform = 0;

	private static TencentYSDK instance;

	// 不分区：充值分区与订单上报的服务器 id 都是 "1"
	private boolean multiServers = false;

	private TencentYSDK() {
	}

	public static TencentYSDK getInstance() {
		if (instance == null) {
			instance = new TencentYSDK();
		}
		return instance;
	}

	public void initSDK(SDKParams params) {
		SSFuseLogger.getInstance().i("==应用宝SDK初始化==");
		YSDKCallback callback = new YSDKCallback(ZallaToFuseSDK.getInstance().getContext());
		YSDKApi.setUserListener(callback);
		YSDKApi.setBuglyListener(callback);
		ZallaToFuseSDK.getInstance().onInitResults(new InitResult(true, "YSDK init success"));
	}

	// 已选过 QQ/微信 时直接登录，否则打开选择页面
	public void login() {
		// -1 (nothing saved), or any value other than 0 or 1, opens the chooser.
		int loginType = ChooseLoginsShared.getInstance().getIntKey("qqwxqqwx");
		SSFuseLogger.getInstance().i("YSDK login, qqwxqqwx=" + loginType);
		if (loginType == 0) {
			YSDKApi.login(ePlatform.QQ);
		} else if (loginType == 1) {
			YSDKApi.login(ePlatform.WX);
		} else {
			showChooseLoginType();
		}
	}

	public void logout() {
		YSDKApi.logout();
		ZallaToFuseSDK.getInstance().onLogout();
	}

	// 切换账号：登出，告诉游戏，再选择 QQ/微信 登录
	public void switchs() {
		YSDKApi.logout();
		// Unlike login, this never reads the saved choice: the chooser always appears, and the new
		// pick replaces the stored one.
		ZallaToFuseSDK.getInstance().onSwitchAccount();
		showChooseLoginType();
	}

	private void showChooseLoginType() {
		Activity activity = ZallaToFuseSDK.getInstance().getContext();
		activity.startActivity(new Intent(activity, ChooseLoginTypeActivity.class));
	}

	// 退出确认（与松鼠渠道同一个确认框）
	public void exit() {
		TencentZallaToCenter.getInstance().exit();
	}

	// 充值 coinNum 个游戏币，结果由 YSDKCallback.OnPayNotify 处理
	public void pay(SSFusePayParams params) {
		Activity activity = ZallaToFuseSDK.getInstance().getContext();
		// Zone id is fixed at "1", and the amount is coinNum as text. Each payment gets its own
		// YSDKCallback that carries the order params.
		YSDKApi.recharge("1", String.valueOf(params.getCoinNum()), false, getCoinIcon(activity),
				params.getOrderID(), new YSDKCallback(activity, params, multiServers));
	}

	// 充值页面显示的游戏币图标（PNG）
	private static byte[] getCoinIcon(Activity activity) {
		int id = activity.getResources().getIdentifier("yh_game_coin_icon", "drawable", activity.getPackageName());
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is passed, but PNG is lossless and ignores the quality value.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	// 角色数据上报（网络请求，不在主线程）
	public void submitExtendData(final UserExtraData data) {
		// Uses a new thread for each call, so the network request stays off the caller's thread.
		// Nothing waits for it or reports when it finishes.
		new Thread(new Runnable() {
			public void run() {
				ZallaToSubmitExtra.submitExtraY(data.getDataType(), data);
			}
		}).start();
	}
}
