/*
 * Keeps one login-expired flag in a singleton created on the first getInstance call; the flag
 * starts false and changes only through setIsLoginOut.
 */
package com.zallato.center;

/**
 * 用户中心的登录过期状态
 */
public class ZallaToCenter {

    private static ZallaToCenter instance;

    // 服务器判定登录已过期时为 true
    private boolean isLoginOut = false;

    private ZallaToCenter() {
    }

    public static ZallaToCenter getInstance() {
        if (instance == null) {
            instance = new ZallaToCenter();
        }
        return instance;
    }

    public boolean isLoginOut() {
        return isLoginOut;
    }

    public void setIsLoginOut(boolean isLoginOut) {
        this.isLoginOut = isLoginOut;
    }
}
