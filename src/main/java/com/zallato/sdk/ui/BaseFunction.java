/*
 * Owns one ProgressDialog per instance. The dialog is created on first show and reused afterwards,
 * and dismissal always runs on a UI thread.
 */
package com.zallato.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallato.sdk.SSFuseLogger;

/**
 * 网页加载时的进度框。hideProgressDialog() 也会在定时器线程上调用，所以关闭总是交给主线程。
 */
public class BaseFunction {

    /**
     * Created with the first context passed in; later calls reuse it, so that first context stays
     * attached to it.
     */
    private ProgressDialog progressDialog;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示进度框（已显示时只换文字）
     */
    public void showProgressDialog(Context context, String message) {
        // Must be called on the UI thread, because it creates and shows the dialog directly.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        SSFuseLogger.getInstance().setTesting(4086, 2, "showProgressDialog:" + message);
    }

    /**
     * 隐藏进度框，任何线程都可调用
     */
    public void hideProgressDialog() {
        // Posting lets a background thread call this method. The dismissal runs later on the main
        // looper, not before this method returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * 在该 Activity 的界面线程上隐藏进度框
     */
    public void hideProgressDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private void dismiss() {
        // Checks isShowing, so repeated hides, or hides before any show, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            SSFuseLogger.getInstance().setTesting(4086, 2, "hideProgressDialog");
        }
    }
}
