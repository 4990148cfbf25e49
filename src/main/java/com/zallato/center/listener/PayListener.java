package com.zallato.center.listener;

/**
 * 游戏传入的支付监听（由 ZallaToSDK.getPayListener() 取回）
 */
public interface PayListener {
}
