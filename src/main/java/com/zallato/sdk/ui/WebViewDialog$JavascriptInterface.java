package com.zallato.sdk.ui;

import android.app.Activity;

public class WebViewDialog$JavascriptInterface {
    WebViewDialog dialog;
    private Activity activity;

    public WebViewDialog$JavascriptInterface(WebViewDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    /**
     * Page scripts call this off the UI thread, so the dismissal is posted. With a null activity
     * it does nothing.
     */
    @SuppressWarnings("PublicMethodNotExposedInInterface")
    @android.webkit.JavascriptInterface
    public void back2Game() {
        if (activity != null) {
            activity.runOnUiThread(
                    new DismissRunnable(this)
            );
        }
    }
}
