/*
 * Activity that shows one page in a full-window ProgressWebView. It reads "url" from the intent,
 * enables JavaScript and DOM storage, and lets ActivityPageClient report load progress through
 * baseFunction.
 */
package com.zallato.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;

import com.zallato.sdk.SSFuseLogger;
import com.zallato.sdk.view.ProgressWebView;

/**
 * 全屏显示网页（intent 的 "url"），加载进度由 ActivityPageClient 交给 baseFunction 显示
 */
public class WebViewActivity extends Activity {

    /**
     * Package-private, so ActivityPageClient, which is created with this activity, can reach it.
     */
    BaseFunction baseFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ActivityPageClient 的回调会用到，先于加载创建
        baseFunction = new BaseFunction();

        ProgressWebView webView = new ProgressWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new ActivityPageClient(this));
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        SSFuseLogger.getInstance().setTesting(4086, 1, "WebViewActivity url:" + url);
        webView.loadUrl(url);
    }
}
