/*
 * Holds only the context passed to the constructor and has no other members.
 */
package com.zallato.center.utils;

import android.content.Context;

/**
 * 广告弹窗的本地记录（弹出次数由 ADPopwindowDialog.canShow 记在 SharedPreferences 中，这里暂无读写）
 */
public class AdDao {

    private Context mContext;

    public AdDao(Context context) {
        mContext = context;
    }
}
