/*
 * Handles page loading for the web view inside WebViewDialog. A page start shows the dialog's
 * progress indicator, using the SDK's stored context, and schedules a DialogHideTask for six
 * seconds later. A page finish hides the indicator, so the first of the two closes it. URLs with
 * the weixin: scheme are launched as ACTION_VIEW intents through the context the dialog passed in,
 * with a toast when no app can open them. All other URLs get the default WebViewClient decision.
 */
package com.zallato.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.ZallaToFuseSDK;

import java.util.Timer;

final class DialogPageClient extends WebViewClient {
    /**
     * Package-visible so DialogHideTask can reach baseFunction through it.
     */
    WebViewDialog dialog;
    /**
     * Used both to start the weixin: intent and to show the failure toast.
     */
    private final Context context;

    DialogPageClient(WebViewDialog dialog,Context context) {
        this.dialog = dialog;
        this.context = context;
    }


    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            SSFuseLogger.getInstance().setTesting(4086, 2, "-------------onPageFinished()--------------" + dialog.baseFunction);

            dialog.baseFunction.hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            super.onPageStarted(view, url, favicon);
            SSFuseLogger.getInstance().setTesting(4086, 2, "-------------onPageStarted()--------------" + dialog.baseFunction);

            dialog.baseFunction.showProgressDialog(ZallaToFuseSDK.getInstance().getContext(), "努力加载中…");
            //6秒钟后自动隐藏
            new Timer().schedule(new DialogHideTask(this), 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True means handled: a weixin: URL is never loaded by the web view, even when the launch
        // below throws and only the toast appears.
        boolean overridden = true;
        SSFuseLogger.getInstance().e("代理支付的地址是 ： " + url);
        SSFuseLogger.getInstance().setTesting(4086, 1, "代理支付的地址是 ： " + url);
        if (!url.startsWith("weixin:")) {
            overridden = super.shouldOverrideUrlLoading(view, url);
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(context, "请先安装微信后再支付！", Toast.LENGTH_LONG).show();
            }
        }
        return overridden;
    }

}
