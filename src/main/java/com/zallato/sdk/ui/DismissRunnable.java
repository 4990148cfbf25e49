/*
 * Posted to the UI thread by the page's back2Game call, so that the dialog is dismissed on the
 * thread that owns it.
 */
package com.zallato.sdk.ui;

final class DismissRunnable implements Runnable {
    private WebViewDialog.JavascriptInterface jsInterface;

    DismissRunnable(WebViewDialog.JavascriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public final void run() {
        jsInterface.dialog.dismiss();
    }
}
