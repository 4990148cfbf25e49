/*
 * Timer task that DialogPageClient schedules six seconds after each page start; it hides the
 * dialog's progress indicator whether or not the page has finished loading.
 */
package com.zallato.sdk.ui;

import com.zallato.sdk.SSFuseLogger;

import java.util.TimerTask;

final class DialogHideTask extends TimerTask {
    private DialogPageClient dialogClient;

    DialogHideTask(DialogPageClient dialogClient) {
        this.dialogClient = dialogClient;
    }

    @Override
    public final void run() {
        SSFuseLogger.getInstance().setTesting(4086, 2, "baseFunction进度框在定时器作用下进行隐藏");
        dialogClient.dialog.baseFunction.hideProgressDialog();
    }
}
