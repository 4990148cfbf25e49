package com.zallato.sdk;

import static com.zallato.TestHost.requests;
import static com.zallato.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zallato.example.GameActivity;
import com.zallato.sdk.plugin.ZallaToPay;
import com.zallato.sdk.plugin.ZallaToUser;
import com.zallato.sdk.utils.OrderAgainUtils;
import com.zallato.standin.StandInServer;


import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, pay, logout and switch on the YSDK channel: the example game starts with the stand-in choosing YSDK. */
@RunWith(RobolectricTestRunner.class)
public class YsdkChannelTest {

	static final String ORDERS = "POST /pay/yinhu/ysdkorder.html";


	RecordingGame game = new RecordingGame();
	ActivityController<GameActivity> controller;
	GameActivity activity;

	@Before
	public void start() {
		StandInServer.start();
		StandInServer.reset();
		StandInServer.set("channel", "ysdk");
		YSDKApi.logout();
		ZallaToFuseSDK.getInstance().setSDKListener(game);
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		await(() -> game.init != null);
		assertEquals("YSDK init success", game.init.getMsg());
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}


	static UserLoginRet record() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret;
	}

	/** The chooser the SDK just opened. */
	Activity chooser() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChooseLoginTypeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ChooseLoginTypeActivity.class, intent).setup().get();
	}

	static void click(Activity activity, String idName) {
		activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName())).performClick();
	}

	/** First login of the game, choosing QQ (btn_qq) or WeChat (btn_wx); waits for the auth. */
	UserLoginRet login(String button) {
		game.token = null;
		ZallaToUser.getInstance().login();
		click(chooser(), button);
		await(() -> game.token != null);
		return record();
	}

	/** A later login: the saved choice logs in at once; waits for the auth. */
	void relogin() {
		game.token = null;
		ZallaToUser.getInstance().login();
		await(() -> game.token != null);
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static SSFusePayParams payParams(int coins) {
		SSFusePayParams params = new SSFusePayParams();
		params.setOrderID("y-" + System.nanoTime());
		params.setRoleId("10001");
		params.setServerId("7");
		params.setCoinNum(coins);
		return params;
	}

	@Test
	public void firstLoginChoosesWeChatThenAuthsAndLaterLoginsKeepTheChoice() throws Exception {
		ZallaToUser.getInstance().login();
		Activity chooser = chooser();
		click(chooser, "btn_wx");
		assertTrue(chooser.isFinishing());
		await(() -> game.token != null);

		UserLoginRet r = record();
		assertEquals(2, r.platform);
		String result = null;
		for (String event : game.events) {
			if (event.startsWith("login ")) {
				result = event.substring("login ".length());
			}
		}
		assertTrue(game.events.contains("result 4"));
		JSONObject login = new JSONObject(result);
		assertEquals(1, login.getInt("accountType"));
		assertEquals(r.open_id, login.getString("openId"));
		assertEquals(r.getAccessToken(), login.getString("openKey"));
		assertTrue(game.token.isSuc());
		assertEquals(r.open_id, game.token.getSdkUserID());
		assertEquals("点击直接进入游戏", ShadowToast.getTextOfLatestToast());

		relogin();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(2, record().platform);
		assertNotEquals(r.open_id, record().open_id);
	}

	@Test
	public void loginFailureFlagsToastAndKeepTheSessionButAnUnknownFlagLogsOut() throws Exception {
		login("btn_qq");
		YSDKCallback callback = new YSDKCallback(activity);
		UserLoginRet ret = new UserLoginRet();
		ret.flag = 1001;
		callback.OnLoginNotify(ret);
		idle();
		assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
		ret.flag = 1002; // from a thread without a looper
		Executors.newSingleThreadExecutor().submit(() -> callback.OnLoginNotify(ret)).get();
		idle();
		assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
		ret.flag = 3101;
		callback.OnLoginNotify(ret);
		idle();
		assertEquals("您的账号没有进行实名认证，请实名认证后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, record().ret);
		assertFalse(game.events.contains("result 5"));

		ret.flag = 9999;
		callback.OnLoginNotify(ret);
		idle();
		assertTrue(game.events.contains("result 5"));
		assertEquals(3100, record().flag);
	}

	@Test
	public void wakeupOfAnotherAccountAsksAndNeedLoginLogsOut() {
		login("btn_qq");
		YSDKCallback callback = new YSDKCallback(activity);
		WakeupRet wakeup = new WakeupRet();
		wakeup.flag = 3303;
		wakeup.platform = 2;
		callback.OnWakeupNotify(wakeup);
		idle();
		assertEquals(2, TencentYSDK.platform);
		press(DialogInterface.BUTTON_POSITIVE); // the local account: kept
		assertEquals(0, record().ret);
		callback.OnWakeupNotify(wakeup);
		idle();
		press(DialogInterface.BUTTON_NEUTRAL); // the woken account: none to switch to, so logged out
		assertEquals(3100, record().flag);

		relogin(); // the saved choice logs in again
		wakeup.flag = 3301;
		callback.OnWakeupNotify(wakeup);
		idle();
		assertEquals(3100, record().flag);
	}

	@Test
	public void paidRechargeIsSavedAndReported() {
		UserLoginRet r = login("btn_qq");
		YSDKApi.setNextRechargePaid(true);
		ZallaToPay.getInstance().pay(payParams(60));
		await(() -> !requests(ORDERS).isEmpty());

		assertTrue(game.events.contains("result 10"));
		OrderAgainUtils order = OrderAgainUtils.getInstance();
		assertEquals(r.getPayToken(), order.getpay_token());
		assertEquals(r.getPayToken(), order.getopenKey());
		assertEquals("0", order.getaccountType());
		assertEquals(r.open_id, order.getopenID());
		assertEquals(r.pf, order.getpf());
		assertEquals("10001", order.getrolePKID());
		assertEquals(String.valueOf(game.token.getUserID()), order.getuserID());
		String report = requests(ORDERS).get(0);
		for (String field : new String[] {"opType=1", "serverID=1", "rolePKID=10001", "zoneid=1",
				"openID=" + r.open_id, "pay_token=" + r.getPayToken(), "pfkey=" + r.pf_key}) {
			assertTrue(report, report.contains(field));
		}
	}

	@Test
	public void unpaidRechargeIsNotReportedAndWeChatSavesItsAccessToken() {
		UserLoginRet r = login("btn_wx");
		ZallaToPay.getInstance().pay(payParams(60));
		await(() -> game.events.contains("result 11"));
		assertFalse(game.events.contains("result 10"));

		YSDKApi.setNextRechargePaid(true);
		ZallaToPay.getInstance().pay(payParams(60));
		await(() -> !requests(ORDERS).isEmpty());
		assertEquals("", OrderAgainUtils.getInstance().getpay_token());
		assertEquals(r.getAccessToken(), OrderAgainUtils.getInstance().getopenKey());
		assertEquals("1", OrderAgainUtils.getInstance().getaccountType());
		assertEquals(1, requests(ORDERS).size());
	}

	@Test
	public void payErrorFlags() {
		// 3100: nobody logged in; "返回登录" switches account
		ZallaToPay.getInstance().pay(payParams(60));
		await(() -> game.events.contains("result 6"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.events.contains("switch"));
		click(chooser(), "btn_qq");
		await(() -> game.token != null);

		// 4002: bad amount gives 11 then 21
		ZallaToPay.getInstance().pay(payParams(0));
		await(() -> game.events.contains("result 21"));
		assertEquals(game.events.indexOf("result 11") + 1, game.events.indexOf("result 21"));

		// 4001: cancelled gives 5
		PayRet ret = new PayRet();
		ret.ret = 1;
		ret.flag = 4001;
		new YSDKCallback(activity, payParams(60), false).OnPayNotify(ret);
		assertTrue(game.events.contains("result 5"));
		assertTrue(requests(ORDERS).isEmpty());
	}

	@Test
	public void logoutAndSwitch() {
		login("btn_qq");
		ZallaToUser.getInstance().logout();
		assertTrue(game.events.contains("logout"));
		assertEquals(3100, record().flag);

		relogin();
		ZallaToUser.getInstance().switchLogin();
		assertTrue(game.events.contains("switch"));
		assertEquals(3100, record().flag);
		chooser();
	}
}
