/*
 * Shows a loading indicator while pages load in a WebViewActivity's web view and hands weixin:
 * links to the system. Each page start shows the activity's progress dialog and schedules a
 * ProgressHideTask six seconds later. Each page finish hides the dialog, so whichever of the two
 * comes first closes it. A weixin: URL is opened with an ACTION_VIEW intent, and a toast appears
 * when that fails; other URLs get the default WebViewClient decision.
 */
package com.zallato.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zallato.sdk.SSFuseLogger;

import java.util.Timer;

final class ActivityPageClient extends WebViewClient {
    /**
     * Package-visible so ProgressHideTask can reach the activity's baseFunction when its timer
     * fires.
     */
    WebViewActivity activity;

    ActivityPageClient(WebViewActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            SSFuseLogger.getInstance().setTesting(4086, 2, "-------------onPageFinished()--------------" + activity.baseFunction);

            activity.baseFunction.hideProgressDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            super.onPageStarted(view, url, favicon);
            SSFuseLogger.getInstance().setTesting(4086, 2, "-------------onPageStarted()--------------" + activity.baseFunction);

            // A new Timer is created on every page start, so several hide tasks can be pending at
            // once, and each calls hideProgressDialog when it fires.
            activity.baseFunction.showProgressDialog(activity, "努力加载中…");
            //6秒钟后自动隐藏
            new Timer().schedule(new ProgressHideTask(this), 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts true, so a weixin: URL counts as handled and the web view never loads it, even
        // when launching it fails.
        boolean overridden = true;
        SSFuseLogger.getInstance().e("代理支付的地址是 ： " + url);
        SSFuseLogger.getInstance().setTesting(4086, 1, "代理支付的地址是 ： " + url);
        if (!url.startsWith("weixin:")) {
            overridden = super.shouldOverrideUrlLoading(view, url);
        } else {
            try {
                // startActivity throws when no installed app handles the scheme; the catch turns
                // that into a long toast.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(activity, "请先安装微信后再支付！", Toast.LENGTH_LONG).show();
            }
        }
        return overridden;
    }

}
