/*
 * Looks up resource ids by name and type in the host app's package, so resources can be found
 * without compile-time R references. Android's getIdentifier returns 0 when no resource of that
 * name and type exists.
 */
package com.zallato.center.utils;

import android.content.Context;

/**
 * 按名字查找资源ID（资源打在宿主应用的包名下）
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
