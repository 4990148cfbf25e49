/*
 * Puts a fixed string on the system clipboard when run; being a Runnable, the caller chooses the
 * thread, and the Activity serves only to look up the clipboard service.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

final class ClipboardCopyTask implements Runnable {
    private final Activity activity;
    private final String text;

    ClipboardCopyTask(final Activity activity, final String text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    public final void run() {
        final ClipboardManager clipboardManager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(this.text);
    }
}
