/*
 * Shows one web page in a WebView with JavaScript enabled: onCreate reads the extras, sets the
 * title and loads url with params appended. The activity registers itself with Utils on create and
 * unregisters in onDestroy, so a bulk close can reach it while it is open.
 */
package com.zallato.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zallato.center.utils.ResourceUtils;
import com.zallato.center.utils.Utils;
import com.zallato.center.utils.ZallaToLogger;

/**
 * SDK 的网页界面（用户中心、支付、实名验证、广告页）。
 * extras: url（页面地址）, params（拼在地址后的参数，以 "?" 开头）, url_type（页面类型）, title（标题）。
 * 打开期间登记在 Utils 里，Utils.closeAllPjActivity() 会把它关掉。
 */
public class H5WebViewActivity extends Activity {

    private WebView mWebView;
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "pj_activity_h5_webview"));
        Utils.addPjActivity(this);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");
        // url_type defaults to 0 when absent and is used here only for the log line.
        int urlType = intent.getIntExtra("url_type", 0);
        String title = intent.getStringExtra("title");
        ZallaToLogger.getInstance().setTesting(4086, Log.VERBOSE, "H5WebViewActivity url_type : " + urlType + " url : " + url);

        mTitleTv = (TextView) findViewById(ResourceUtils.getId(this, "pj_tv_title"));
        mTitleTv.setText(title);

        mWebView = (WebView) findViewById(ResourceUtils.getId(this, "pj_webview"));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 页面内的链接留在本界面打开
        mWebView.setWebViewClient(new WebViewClient());
        // A null params adds nothing, so url "a/b" with params "?x=1" loads "a/b?x=1"; a missing
        // url extra becomes the text "null" through concatenation.
        mWebView.loadUrl(url + (params == null ? "" : params));
    }

    @Override
    protected void onDestroy() {
        Utils.removePjActivity(this);
        mWebView.destroy();
        super.onDestroy();
    }
}
