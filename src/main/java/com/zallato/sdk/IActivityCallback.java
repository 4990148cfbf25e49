/*
 * Each method mirrors the Activity callback of the same name and takes the same arguments, so an
 * implementer can react as if it were the Activity itself.
 */
package com.zallato.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 生命周期回调，由 ZallaToFuseSDK 转发给注册的观察者
 */
public interface IActivityCallback {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onConfigurationChanged(Configuration newConfig);

	void onCreate();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onPause();

	void onRestart();

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onStart();

	void onStop();
}
