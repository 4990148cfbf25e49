/*
 * Runs PJVersionUpdate.updates on an AsyncTask worker thread and returns null; the constructor's
 * sdk argument is not stored.
 */
package com.zallato.sdk;

import android.os.AsyncTask;

import com.zallato.sdk.plugin.PJVersionUpdate;

final class VersionUpdateTask extends AsyncTask {
    
    VersionUpdateTask(ZallaToFuseSDK sdk) {
        super();
    }

    protected final void onPreExecute() {
    }

    protected final Object doInBackground(Object[] params) {
        PJVersionUpdate.getInstance().updates();
        return null;
    }
}
