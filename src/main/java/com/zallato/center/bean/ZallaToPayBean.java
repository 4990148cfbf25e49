package com.zallato.center.bean;

/**
 * 游戏传给 ZallaToSDK.doZallaToPay 的支付信息（支付页面目前不读取其中的字段）
 */
public class ZallaToPayBean {
}
