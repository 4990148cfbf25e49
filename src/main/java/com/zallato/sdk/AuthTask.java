/*
 * Verifies an account off the main thread: doInBackground sends the first execute() argument and
 * the flag to ZallaToVerify.auth, and onPostExecute, back on the main thread, casts the result to
 * UToken and hands it to the SDK's onAuthResult.
 */
package com.zallato.sdk;

import android.os.AsyncTask;

import com.zallato.sdk.verify.ZallaToVerify;
import com.zallato.sdk.verify.UToken;

final class AuthTask extends AsyncTask {
    private ZallaToFuseSDK sdk;
    /**
     * Flag sent with every auth call; "0" unless the two-argument constructor sets another value.
     */
    private String flag = "0";

    public AuthTask(ZallaToFuseSDK sdk) {
        super();
        this.sdk = sdk;
    }

    public AuthTask(ZallaToFuseSDK sdk, String flag) {
        super();
        this.sdk = sdk;
        this.flag = flag;
    }

    protected final Object doInBackground(Object[] params) {
        return ZallaToVerify.auth((String) params[0], this.flag);
    }

    protected final void onPostExecute(Object result) {
        UToken token = (UToken)result;
        this.sdk.onAuthResult(token);
    }
}
