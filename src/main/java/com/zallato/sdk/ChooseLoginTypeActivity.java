/*
 * Lets the player choose QQ or WeChat for YSDK login, with one click handler for both buttons. The
 * choice is saved with commit under "qqwxqqwx", so TencentYSDK.login can read it at once; login
 * then starts and the screen closes.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 应用宝登录方式选择：QQ 或 微信；记下选择（qqwxqqwx：0 QQ，1 微信）后经 YSDK 登录
 */
public class ChooseLoginTypeActivity extends Activity implements View.OnClickListener {
	private View btnQQ;
	private View btnWX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("yh_layout_login_choice", "layout", getPackageName()));
		btnQQ = findViewById(getResources().getIdentifier("btn_qq", "id", getPackageName()));
		btnWX = findViewById(getResources().getIdentifier("btn_wx", "id", getPackageName()));
		btnQQ.setOnClickListener(this);
		btnWX.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any view other than btnQQ counts as WeChat (1).
		int loginType = v == btnQQ ? 0 : 1;
		SSFuseLogger.getInstance().i("选择登录方式：" + (loginType == 0 ? "QQ" : "微信"));
		ChooseLoginsShared.getInstance().save("qqwxqqwx", loginType);
		TencentYSDK.getInstance().login();
		finish();
	}
}
