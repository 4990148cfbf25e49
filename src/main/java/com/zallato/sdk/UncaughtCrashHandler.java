/*
 * Handles any uncaught exception by writing it to the error log, trying a relaunch through the
 * launcher activity when a top activity name is known, and then calling application.exit. A
 * NameNotFoundException from the relaunch is ignored, so the exit still happens.
 */
package com.zallato.sdk;

import android.content.pm.PackageManager;

final class UncaughtCrashHandler implements Thread.UncaughtExceptionHandler {
    private SSFuseApplication application;

    UncaughtCrashHandler(SSFuseApplication application) {
        super();
        this.application = application;
    }

    public final void uncaughtException(Thread thread, Throwable throwable) {
        application.writeErrorLog(throwable);
        String topActivity = application.getTopActivity(application.getApplicationContext());
        if (topActivity != null) {
            try {
                SSFuseApplication.startLauncherActivity(application, topActivity);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        application.exit();
    }
}
