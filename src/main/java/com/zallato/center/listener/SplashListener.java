/*
 * Single callback the splash dialog calls after it has closed.
 */
package com.zallato.center.listener;

/**
 * 闪屏结束后通知游戏
 */
public interface SplashListener {
    void onSplashFinish();
}
