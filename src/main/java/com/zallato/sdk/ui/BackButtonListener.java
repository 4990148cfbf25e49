/*
 * Closes the owning WebViewDialog when the title-bar button is tapped, going through its
 * overridden dismiss.
 */
package com.zallato.sdk.ui;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    private WebViewDialog dialog;

    BackButtonListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
