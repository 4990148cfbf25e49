/*
 * Full-screen splash with no title bar that the user cannot cancel. show(millis) displays it, then
 * after millis closes it on the main thread and notifies the splash listener if one is set.
 */
package com.zallato.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallato.center.ZallaToSDK;
import com.zallato.center.listener.SplashListener;
import com.zallato.center.utils.ResourceUtils;

/**
 * 全屏闪屏：显示给定的时间后关闭，再通知游戏的 SplashListener
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(ResourceUtils.getLayoutId(context, "pj_dialog_splash"));
        setCancelable(false);
    }

    public void show(long millis) {
        show();
        // Posted to the main looper, so dismiss and the callback run on the UI thread whichever
        // thread called show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                SplashListener listener = ZallaToSDK.getSplashListener();
                // The listener is read when the timer fires, not when show is called. A null
                // listener means no callback.
                if (listener != null) {
                    listener.onSplashFinish();
                }
            }
        }, millis);
    }
}
