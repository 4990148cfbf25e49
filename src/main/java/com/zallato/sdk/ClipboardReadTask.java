/*
 * Reads the clipboard's current text as a Callable, so a caller can run it on a chosen thread and
 * collect the String result.
 */
package com.zallato.sdk;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import java.util.concurrent.Callable;

final class ClipboardReadTask implements Callable {
    private final Activity activity;

    ClipboardReadTask(final Activity activity) {
        super();
        this.activity = activity;
    }

    public final Object call() {
        // On platforms older than Honeycomb the clipboard is not touched at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager manager = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager.hasText()) {
                return manager.getText().toString();
            }
        }

        // Reached both on older platforms and when the clipboard holds no text, so callers get an
        // empty string rather than null in those cases.
        return "";
    }
}
