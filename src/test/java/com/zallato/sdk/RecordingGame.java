/*
 * Captures the SDK's callbacks to the game: the latest init and auth results are kept as fields,
 * and results, login, logout, switch and quit are appended to events in the order heard.
 */
package com.zallato.sdk;

import com.zallato.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game's listener in the channel tests: records what the game hears. */
class RecordingGame implements ISSFuseActivitySDKListener {
	final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * volatile so that await, polling on the test thread, sees a result stored from another
	 * thread.
	 */
	volatile InitResult init;
	volatile UToken token;

	public void onInitResult(InitResult result) { init = result; }
	public void onAuthResult(UToken t) { token = t; }
	public void onResult(int code, String msg) { events.add("result " + code); }
	public void onLoginResult(String result) { events.add("login " + result); }
	public void onPayResult(SSFusePayResult result) { }
	public void onLogout() { events.add("logout"); }
	public void onSwitchAccount() { events.add("switch"); }
	public void onSwitchAccount(String result) { }
	public void onSureQuitResult() { events.add("sure quit"); }
	public void onCancelQuitResult() { events.add("cancel quit"); }
}
