package com.zallato.sdk;

import static com.zallato.TestHost.requests;
import static com.zallato.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zallato.center.service.FloatViewService;
import com.zallato.example.GameActivity;
import com.zallato.sdk.plugin.ZallaToPay;
import com.zallato.sdk.plugin.ZallaToUser;
import com.zallato.sdk.ui.WebViewDialog;
import com.zallato.sdk.utils.ZallaToHttpUtils;
import com.zallato.sdk.utils.sp.SSFuseSharedPreferencess;
import com.zallato.sdk.verify.ZallaToPayVerify;
import com.zallato.sdk.verify.interfaces.IPayStateByGone;
import com.zallato.sdk.view.ProgressWebView;
import com.zallato.standin.StandInServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Center channel: the example game starts, logs in, logs out, exits, pays and submits role data. */
@RunWith(RobolectricTestRunner.class)
public class FuseCenterChannelTest {


	/**
	 * JUnit builds a new test instance for every test, so init, token and events start empty each
	 * time.
	 */
	RecordingGame game = new RecordingGame();
	/**
	 * Null until startGame runs; stop checks it before tearing the activity down.
	 */
	ActivityController<GameActivity> controller;

	@Before
	public void start() {
		StandInServer.start();
		// Reset drops requests and settings left by earlier tests, such as a "channel" or "appKey"
		// value, so counts like "exactly one checkupdate request" hold per test.
		StandInServer.reset();
		// the host's part: FloatViewService's binder for the center's bindService
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatViewService.class),
				Robolectric.buildService(FloatViewService.class).create().get().onBind(null));
		// Set before any activity is built, so the init result produced during setup reaches
		// game.init.
		ZallaToFuseSDK.getInstance().setSDKListener(game);
	}

	@After
	public void stop() {
		if (controller != null) {
			// Drives the activity through its remaining lifecycle so its SDK callbacks run before
			// the next test starts.
			controller.pause().stop().destroy();
		}
	}

	private Activity startGame() {
		// setup runs create, start and resume; the init result arrives later, so await polls until
		// onInitResult has stored it.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		await(() -> game.init != null);
		return controller.get();
	}


	static <T extends View> T view(Dialog dialog, String idName) {
		// Looks the id up by name in the dialog's own package resources, then searches the
		// dialog's views for it.
		int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
		return dialog.findViewById(id);
	}

	/** Registers an account at the stand-in; returns its user id. */
	static String register(String name, String password) throws Exception {
		Map<String, String> form = new HashMap<>();
		form.put("userName", name);
		form.put("password", password);
		// Reads data.userId from the JSON reply; a reply without that field throws JSONException
		// and fails the calling test.
		return new JSONObject(ZallaToHttpUtils.httpPost("https://uc.gamecenter.example/user/register.do", form))
				.getJSONObject("data").getString("userId");
	}

	private Dialog loginInDialog(String name, String password) {
		ZallaToUser.getInstance().login();
		// login posts the dialog to the main looper; idling first makes sure getLatestDialog
		// returns the login dialog and not an older one.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) view(dialog, "pj_main_login_username")).setText(name);
		((EditText) view(dialog, "pj_main_login_password")).setText(password);
		// The click only starts the login; callers await the outcome because it arrives later. The
		// dialog is returned so a test can retype and click again.
		view(dialog, "pj_main_login_entry").performClick();
		return dialog;
	}

	@Test
	public void initAsksTheChannelPicksTheCenterAndTellsTheGame() {
		startGame();
		assertTrue(game.init.isSuc());
		// Exactly one update check shows that init asked the server once for the channel.
		assertEquals(1, requests("GET /sdk/checkupdate.html").size());
		// The center's answer is cached under "_clpclpclps";
		// channelChoiceIsCachedAndOtherAnswersPickYsdk relies on this cache.
		assertEquals("zallato", ChooseLoginsShared.getInstance().getString("_clpclpclps"));
		assertTrue(ZallaToUser.getInstance().isSupport("login"));
		assertTrue(ZallaToPay.getInstance().isSupport("pay"));
		// Support is per plugin: the user plugin answers login but not pay.
		assertFalse(ZallaToUser.getInstance().isSupport("pay"));
	}

	@Test
	public void channelChoiceIsCachedAndOtherAnswersPickYsdk() {
		Activity activity = startGame();
		// Cleared so the await below waits for this second init's result and not the one from
		// startGame.
		game.init = null;
		ZallaToFuseSDK.getInstance().init(activity);
		await(() -> game.init != null);
		// Still one request after a second init: the cached choice was used and the server was not
		// asked again.
		assertEquals(1, requests("GET /sdk/checkupdate.html").size());

		ChooseLoginsShared.getInstance().save("_clpclpclps", "null");
		StandInServer.set("channel", "ysdk");
		ZallaToFuseSDK.getInstance().init(activity);
		await(() -> "ysdk".equals(ChooseLoginsShared.getInstance().getString("_clpclpclps")));
		assertEquals(2, requests("GET /sdk/checkupdate.html").size());

		// no channel-choice URL: the game hears that init failed
		shadowOf(Looper.getMainLooper()).idle();
		ChooseLoginsShared.getInstance().save("_clpclpclps", "null");
		game.init = null;
		// initSDK is called directly with empty Properties, so SDKParams receives none of the
		// game's configured values.
		TencentZallaToSDK.getInstance().initSDK(new SDKParams(new Properties()));
		await(() -> game.init != null);
		assertFalse(game.init.isSuc());
	}

	@Test
	public void loginInTheCenterDialogIsAuthenticatedForTheGame() throws Exception {
		startGame();
		String userId = register("knight01", "secret1");
		loginInDialog("knight01", "secret1");
		await(() -> game.token != null);
		assertTrue(game.token.isSuc());
		// The same id comes back both as a number from getUserID and as the string from getSuid.
		assertEquals(Integer.parseInt(userId), game.token.getUserID());
		assertEquals(userId, game.token.getSuid());
		String auth = requests("GET /user/auth.html").get(0);
		// The auth query carries the game's app and channel ids; the values asserted here are
		// 1001, 1 and 1.
		assertTrue(auth.contains("appID=1001") && auth.contains("channelID=1") && auth.contains("channelSYID=1"));
	}

	@Test
	public void aWrongPasswordFailsAndARefusedAuthGivesAnEmptyToken() throws Exception {
		startGame();
		register("knight02", "secret2");
		Dialog dialog = loginInDialog("knight02", "wrong");
		// The wrong password gives result code 5 and stops before auth, so no auth request is
		// sent.
		await(() -> game.events.contains("result 5"));
		assertTrue(requests("GET /user/auth.html").isEmpty());

		StandInServer.set("appKey", "not-the-game-key");
		((EditText) view(dialog, "pj_main_login_password")).setText("secret2");
		// The same dialog is reused; the retry reaches auth, and the refusal gives a failed token
		// whose getToken is null.
		view(dialog, "pj_main_login_entry").performClick();
		await(() -> game.token != null);
		assertFalse(game.token.isSuc());
		assertNull(game.token.getToken());
	}

	@Test
	public void logoutSwitchAndExitReachTheGame() {
		startGame();
		// logout reports without any looper idling; switchLogin below needs an idle before its
		// event and the new MainDialog are visible.
		ZallaToUser.getInstance().logout();
		assertTrue(game.events.contains("logout"));

		ZallaToUser.getInstance().switchLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.events.contains("switch"));
		assertEquals("MainDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());

		ZallaToUser.getInstance().exit();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ZallaToUser.getInstance().exit();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("cancel quit", "sure quit"), quitEvents());
	}

	private List<String> quitEvents() {
		// Keeps only events ending in "quit", in the order heard, so other events such as logout
		// and switch do not affect the assertion.
		List<String> quits = new ArrayList<>();
		for (String e : game.events) {
			if (e.endsWith("quit")) {
				quits.add(e);
			}
		}
		return quits;
	}

	/**
	 * Turns each pay outcome into a string naming its order, so tests can await a specific order's
	 * result.
	 */
	static class PayState implements IPayStateByGone {
		final List<String> results = Collections.synchronizedList(new ArrayList<String>());
		public void getPayResultByErrCatch(Exception e) { results.add("error"); }
		/**
		 * The failure callback receives an Object and casts it to SSFusePayParams; any other type
		 * throws ClassCastException.
		 */
		public void getPayResultByFailed(Object params) { results.add("failed " + ((SSFusePayParams) params).getOrderID()); }
		public void getPayResultBySuc(SSFusePayParams params) { results.add("paid " + params.getOrderID()); }
	}

	private WebViewDialog payAndShowPage(String orderId) throws Exception {
		SSFusePayParams params = new SSFusePayParams();
		params.setOrderID(orderId);
		params.setProductId("gem60");
		params.setProductName("60 gems");
		params.setPrice(6);
		params.setRoleId("10001");
		params.setServerId("1");
		// pay posts the page dialog, so the looper is idled before reading the stored order and
		// the latest dialog.
		ZallaToPay.getInstance().pay(params);
		shadowOf(Looper.getMainLooper()).idle();
		// The order is read back from the preferences under ZallaToPayVerify.AUSOO. The check
		// after closing the page uses this stored copy.
		SSFusePayParams stored = (SSFusePayParams) SSFuseSharedPreferencess.getSharedPreferencesByObject(
				controller.get(), ZallaToPayVerify.AUSOO);
		assertEquals(orderId, stored.getOrderID());
		return (WebViewDialog) ShadowDialog.getLatestDialog();
	}

	private static ProgressWebView webView(View view) {
		// Depth-first search that checks the view itself before its children; returns the first
		// ProgressWebView found, or null if there is none.
		if (view instanceof ProgressWebView) {
			return (ProgressWebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ProgressWebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void payOpensThePayPageAndClosingItChecksTheOrder() throws Exception {
		startGame();
		PayState payState = new PayState();
		// Registered before paying so the order check that runs when the page closes reports to
		// payState.
		ZallaToFuseSDK.getInstance().setGoPayState(payState);

		WebViewDialog page = payAndShowPage("order-paid");
		String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://source.gamecenter.example/test/test_openqq/demo.html?")
				&& url.contains("orderId=order-paid"));
		// The order is marked paid only after the page is open, so the check made on closing sees
		// it as paid.
		StandInServer.markPaid("order-paid");
		page.findViewById(38).performClick();
		// Clicking the view with id 38 reports result 31 at once; the order check finishes later
		// and is awaited.
		assertTrue(game.events.contains("result 31"));
		await(() -> payState.results.contains("paid order-paid"));

		// This order is never marked paid, so the check reports failed. It must not report an
		// error.
		payAndShowPage("order-unpaid").findViewById(38).performClick();
		await(() -> payState.results.contains("failed order-unpaid"));
		assertFalse(payState.results.contains("error"));
	}

	@Test
	public void roleDataGoesToLevelFlowWithTheGamesFields() {
		startGame();
		UserExtraData data = new UserExtraData();
		// Each value set here must appear in the levelFlow query. systemType=0 is not set by the
		// test and comes from the SDK.
		data.setDataType(4);
		data.setServerID(7);
		data.setServerName("S7");
		data.setRoleID("r-42");
		data.setRoleName("knight");
		data.setRoleLevel("30");
		data.setMoneyNum(99);
		ZallaToUser.getInstance().submitExtraData(data);
		await(() -> !requests("GET /log/levelFlow.html").isEmpty());
		String line = requests("GET /log/levelFlow.html").get(0);
		for (String field : new String[]{"dataType=4", "serverID=7", "serverName=S7", "roleID=r-42", "roleName=knight",
				"roleLevel=30", "moneyNum=99", "appID=1001", "channelID=1", "channelSYID=1", "systemType=0"}) {
			assertTrue(field + " in " + line, line.contains(field));
		}
	}

	@Test
	public void aFailedLevelFlowIsRetriedOnceOnly() throws Exception {
		startGame();
		StandInServer.set("levelFlowFailures", "2");
		ZallaToUser.getInstance().submitExtraData(new UserExtraData());
		await(() -> requests("GET /log/levelFlow.html").size() == 2);
		// The wait gives any further retry time to appear; the count must still be two afterwards.
		Thread.sleep(500);
		assertEquals(2, requests("GET /log/levelFlow.html").size());
	}
}
