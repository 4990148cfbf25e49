/*
 * Timer task that ActivityPageClient schedules six seconds after each page start; it hides the
 * activity's progress dialog even if the page is still loading.
 */
package com.zallato.sdk.ui;

import com.zallato.sdk.SSFuseLogger;

import java.util.TimerTask;

final class ProgressHideTask extends TimerTask {
    private ActivityPageClient activityClient;

    ProgressHideTask(ActivityPageClient activityClient) {
        this.activityClient = activityClient;
    }

    @Override
    public final void run() {
        SSFuseLogger.getInstance().setTesting(4086, 2, "baseFunction进度框在定时器作用下进行隐藏");
        activityClient.activity.baseFunction.hideProgressDialog(activityClient.activity);
    }
}
