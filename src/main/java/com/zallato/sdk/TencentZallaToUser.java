/*
 * Adapts the user proxy interface to TencentZallaToSDK: constructing it starts backend selection
 * with the fuse SDK's parameters, and each user method forwards to the singleton. isSupportMethod
 * tells callers which method names this adapter answers for.
 */
package com.zallato.sdk;

import android.app.Activity;

import com.zallato.sdk.utils.Arrays;

public class TencentZallaToUser extends SSFuseUserAdapter {
	// 代理类支持的方法
    private String[] supportedMethods = new String[]{"login", "switchLogin", "logout", "submitExtraData", "exit"};
    
    public TencentZallaToUser(Activity context){
    	// 初始化SDK
    	TencentZallaToSDK.getInstance().initSDK(ZallaToFuseSDK.getInstance().getSDKParams());
    }
    
	// 调用SDK的登录
    public void login() {
        TencentZallaToSDK.getInstance().login();
    }

    // 调用SDK的切换账号
    public void switchLogin() {
		TencentZallaToSDK.getInstance().switchLogin();
    }

    // 调用SDK的登出
    public void logout() {
        TencentZallaToSDK.getInstance().logout();
    }

    // 调用SDK的退出
    public void exit() {
        TencentZallaToSDK.getInstance().exitSDK();
    }

    // 调用SDK的扩展数据上传
    public void submitExtraData(UserExtraData data) {
        TencentZallaToSDK.getInstance().submitExtraData(data);
    }

    // 判断SDK是否支持有该方法
    public boolean isSupportMethod(String methodName) {
        // Checks the name against supportedMethods, so a newly added forwarder is reported as
        // supported only if its name is also added to that array.
        return Arrays.contain(supportedMethods, methodName);
    }
}
