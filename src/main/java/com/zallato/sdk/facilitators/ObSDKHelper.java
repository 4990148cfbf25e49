/*
 * Forwards game Activity events to the user center by registering one observer with
 * ZallaToFuseSDK. Only activity results and destroy are passed on; every other callback is empty.
 */
package com.zallato.sdk.facilitators;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zallato.center.ZallaToSDK;
import com.zallato.sdk.IActivityCallback;
import com.zallato.sdk.ZallaToFuseSDK;

/**
 * 把游戏 Activity 的生命周期交给用户中心
 */
public class ObSDKHelper {

	// 只注册一次（setActivityCallback 忽略已注册的观察者）
	private static final IActivityCallback CENTER_OBSERVER = new IActivityCallback() {
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Passes the request code, the result code and the data to the center unchanged.
			ZallaToSDK.onActivityResult(requestCode, resultCode, data);
		}

		public void onBackPressed() {
		}

		public void onConfigurationChanged(Configuration newConfig) {
		}

		public void onCreate() {
		}

		public void onDestroy() {
			// Each destroy event of the game Activity reaches the center here.
			ZallaToSDK.destroy();
		}

		public void onNewIntent(Intent intent) {
		}

		public void onPause() {
		}

		public void onRestart() {
		}

		public void onResume() {
		}

		public void onSaveInstanceState(Bundle outState) {
		}

		public void onStart() {
		}

		public void onStop() {
		}
	};

	public void init() {
		// init can be repeated; the same static observer is passed every time.
		ZallaToFuseSDK.getInstance().setActivityCallback(CENTER_OBSERVER);
	}
}
