/*
 * Hands every web view download to the system by opening its URL with an ACTION_VIEW intent
 * through the given context. The dialog argument is not stored. Any exception, such as no app for
 * the URL or a null URL, is swallowed.
 */
package com.zallato.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {
    private final Context context;

    DownloadStartListener(WebViewDialog dialog,Context context) {
        this.context = context;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
