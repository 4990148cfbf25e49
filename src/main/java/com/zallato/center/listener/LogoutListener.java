/*
 * Single callback telling the game that the user has logged out.
 */
package com.zallato.center.listener;

/**
 * 注销后通知游戏
 */
public interface LogoutListener {
    void onLogout();
}
