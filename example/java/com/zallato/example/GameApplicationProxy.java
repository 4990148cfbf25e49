/*
 * Implements IApplicationListener by printing one [game] line each for attachBaseContext, onCreate
 * and configuration changes, so the output shows when the application hooks fire and in what
 * order; none of them keeps state or uses its argument.
 */
package com.zallato.example;

import android.content.Context;
import android.content.res.Configuration;

import com.zallato.sdk.IApplicationListener;

/**
 * The example game's application part (manifest meta-data ZallaTo_Game_Application): the SDK's
 * application creates it and hands on attachBaseContext, onCreate and configuration changes.
 */
public class GameApplicationProxy implements IApplicationListener {

	public void onProxyAttachBaseContext(Context base) {
		System.out.println("[game] application attachBaseContext");
	}

	public void onProxyCreate() {
		System.out.println("[game] application onCreate");
	}

	public void onProxyConfigurationChanged(Configuration config) {
		System.out.println("[game] application onConfigurationChanged");
	}
}
