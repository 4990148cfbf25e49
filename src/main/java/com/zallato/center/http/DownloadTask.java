/*
 * Downloads a URL into a file on a background thread, copying the response in 8 KB chunks. After
 * each chunk it publishes a percentage when the total length is known. On the main thread the
 * boolean result becomes onSuccess or onFailure, followed in both cases by onFinish.
 */
package com.zallato.center.http;

import android.os.AsyncTask;

import com.zallato.center.utils.ZallaToLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程把 url 下载到 file，进度和结果在主线程交给 DownloadListener
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private String mUrl;
    private File mFile;
    private DownloadListener mListener;

    public DownloadTask(String url, File file, DownloadListener listener) {
        mUrl = url;
        mFile = file;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // This is -1 when the server sends no length, and the total > 0 check below then
            // suppresses progress.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(mFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // Computed in long so large files do not overflow: 4 096 bytes of 8 192 gives
                    // 50.
                    publishProgress((int) (done * 100 / total));
                }
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            ZallaToLogger.getInstance().e("DownloadTask " + mUrl + " : " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            mListener.onSuccess(mFile);
        } else {
            mListener.onFailure(mFile);
        }
        // Runs after either outcome, so callers can reset their UI in one place.
        mListener.onFinish();
    }
}
