/*
 * String helpers that accept null. isEmpty treats null and "" alike, and parseInt turns any
 * non-integer, including null, into 0.
 */
package com.zallato.center.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 不是整数时返回 0
     */
    public static int parseInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
