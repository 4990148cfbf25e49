/*
 * Plays the game side of the SDK: onCreate installs a printing listener and a pay-state listener,
 * calls init and onCreate on ZallaToFuseSDK, and builds six buttons whose clicks call ZallaToUser
 * or ZallaToPay. Every later lifecycle callback is passed on to ZallaToFuseSDK. ExampleLauncher
 * clicks the button fields directly instead of touching the screen.
 */
package com.zallato.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zallato.sdk.ISSFuseActivitySDKListener;
import com.zallato.sdk.InitResult;
import com.zallato.sdk.SSFusePayParams;
import com.zallato.sdk.SSFusePayResult;
import com.zallato.sdk.UserExtraData;
import com.zallato.sdk.ZallaToFuseSDK;
import com.zallato.sdk.plugin.ZallaToPay;
import com.zallato.sdk.plugin.ZallaToUser;
import com.zallato.sdk.verify.UToken;
import com.zallato.sdk.verify.interfaces.IPayStateByGone;

/**
 * The example game: the activity that SplashActivity opens (manifest meta-data
 * YinHuSDK_Game_Activity). It hears the SDK through one listener that prints every callback and
 * its own pay-state listener, hands its lifecycle to ZallaToFuseSDK and has one button for each
 * call a game makes.
 */
public class GameActivity extends Activity {

	/**
	 * Kept as fields rather than locals so ExampleLauncher can call performClick on them; all six
	 * are assigned in onCreate and are null before it.
	 */
	Button login, submit, pay, logout, switchAccount, exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both listeners are set before init below, so a result that init reports straight away
		// already has a receiver.
		ZallaToFuseSDK.getInstance().setSDKListener(new PrintingListener());
		ZallaToFuseSDK.getInstance().setGoPayState(new IPayStateByGone() {
			public void getPayResultBySuc(SSFusePayParams params) { PrintingListener.print("pay state: paid " + params.getOrderID()); }
			// The failure callback takes Object and casts it; an argument of any other type throws
			// ClassCastException inside the callback.
			public void getPayResultByFailed(Object params) { PrintingListener.print("pay state: not paid " + ((SSFusePayParams) params).getOrderID()); }
			public void getPayResultByErrCatch(Exception e) { PrintingListener.print("pay state: error " + e); }
		});
		// init receives this activity first; onCreate is then forwarded in the same way as the
		// lifecycle calls below.
		ZallaToFuseSDK.getInstance().init(this);
		ZallaToFuseSDK.getInstance().onCreate();

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		login = button(buttons, "login", () -> ZallaToUser.getInstance().login());
		submit = button(buttons, "submit role", () -> ZallaToUser.getInstance().submitExtraData(roleData()));
		pay = button(buttons, "pay", () -> ZallaToPay.getInstance().pay(payParams()));
		logout = button(buttons, "logout", () -> ZallaToUser.getInstance().logout());
		switchAccount = button(buttons, "switch account", () -> ZallaToUser.getInstance().switchLogin());
		exit = button(buttons, "exit", () -> ZallaToUser.getInstance().exit());
		setContentView(buttons);
	}

	private Button button(LinearLayout parent, String text, Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		// The click wrapper ignores the view and runs the action, so each button's behavior lives
		// wholly in the lambda passed to button.
		button.setOnClickListener(v -> action.run());
		parent.addView(button);
		return button;
	}

	/**
	 * Builds fixed role data whose server and role match payParams: server 1 / S1, role 10001
	 * knight, level 12; the level is a string here and an int there.
	 */
	static UserExtraData roleData() {
		UserExtraData data = new UserExtraData();
		data.setDataType(3);
		data.setServerID(1);
		data.setServerName("S1");
		data.setRoleID("10001");
		data.setRoleName("knight");
		data.setRoleLevel("12");
		data.setMoneyNum(100);
		return data;
	}

	static SSFusePayParams payParams() {
		SSFusePayParams params = new SSFusePayParams();
		// The current milliseconds make each click's order ID different; two clicks within the
		// same millisecond would share one.
		params.setOrderID("order-" + System.currentTimeMillis());
		params.setProductId("gem60");
		params.setProductName("60 gems");
		params.setProductDesc("60 gems");
		params.setPrice(6);
		params.setBuyNum(1);
		params.setCoinNum(60);
		params.setServerId("1");
		params.setServerName("S1");
		params.setRoleId("10001");
		params.setRoleName("knight");
		params.setRoleLevel(12);
		params.setVip("0");
		params.setExtension("example");
		return params;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZallaToFuseSDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZallaToFuseSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		// Pause, stop, destroy and back reach the SDK before super, while start, resume, restart
		// and the others reach it after super.
		ZallaToFuseSDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		ZallaToFuseSDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ZallaToFuseSDK.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		ZallaToFuseSDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZallaToFuseSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZallaToFuseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ZallaToFuseSDK.getInstance().onBackPressed();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ZallaToFuseSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ZallaToFuseSDK.getInstance().onSaveInstanceState(outState);
	}

	/** Prints each callback the game receives. */
	static class PrintingListener implements ISSFuseActivitySDKListener {
		/**
		 * The [game] prefix keeps game callbacks apart from the [start] and [server] lines in the
		 * shared output.
		 */
		static void print(String line) {
			System.out.println("[game] " + line);
		}

		public void onInitResult(InitResult result) { print("onInitResult suc=" + result.isSuc() + " " + result.getMsg()); }
		public void onResult(int code, String msg) { print("onResult " + code + " " + msg); }
		public void onLoginResult(String result) { print("onLoginResult " + result); }
		/**
		 * Prints the token in full next to the user ID; a null token throws before anything is
		 * printed.
		 */
		public void onAuthResult(UToken token) {
			print("onAuthResult suc=" + token.isSuc() + " userID=" + token.getUserID() + " token=" + token.getToken());
		}
		public void onPayResult(SSFusePayResult result) { print("onPayResult " + result.getProductID()); }
		public void onLogout() { print("onLogout"); }
		public void onSwitchAccount() { print("onSwitchAccount"); }
		public void onSwitchAccount(String result) { print("onSwitchAccount " + result); }
		public void onSureQuitResult() { print("onSureQuitResult"); }
		public void onCancelQuitResult() { print("onCancelQuitResult"); }
	}
}
