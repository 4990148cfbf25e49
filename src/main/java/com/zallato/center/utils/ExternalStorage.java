/*
 * Reports whether external storage is mounted, by delegating to Utils.existSDCard.
 */
package com.zallato.center.utils;

/**
 * 外部存储是否可读写
 */
public class ExternalStorage {

    public static boolean isAvailable() {
        return Utils.existSDCard();
    }
}
