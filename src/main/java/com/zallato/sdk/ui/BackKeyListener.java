package com.zallato.sdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    BackKeyListener(WebViewDialog dialog) {

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes back presses when the page has no history to go back to. The
        // constructor argument is not kept.
        return keyCode == KeyEvent.KEYCODE_BACK && !((WebViewDialog) dialog).webView.canGoBack();
    }
}
