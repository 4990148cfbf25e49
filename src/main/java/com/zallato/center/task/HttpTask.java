/*
 * Sends a form-encoded POST on a background thread and turns the reply into listener callbacks on
 * the main thread. onPreExecute calls onStart. doInBackground builds the body from mParams, writes
 * it and reads the whole reply as UTF-8 text; on any failure it returns null and keeps the
 * exception text in mException. onPostExecute parses the reply as JSON and picks the success,
 * failure or exception callbacks from its "code" field, then calls onFinish. mException is written
 * on the worker thread and read only afterwards, in onPostExecute.
 */
package com.zallato.center.task;

import android.os.AsyncTask;

import com.zallato.center.Params;
import com.zallato.center.ZallaToError;
import com.zallato.center.http.HttpListener;
import com.zallato.center.utils.ZallaToLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在后台线程以表单 POST 请求 url，结果在主线程交给 HttpListener
 */
public class HttpTask extends AsyncTask<Void, Void, String> {

    // 服务器判定登录已过期（token失效）时返回的 code
    private static final String LOGINOUT_CODE = "401";
    /**
     * Used for both the connect and the read timeout, in milliseconds, so each phase may take up
     * to 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    private String mUrl;
    private Map<String, String> mParams;
    private HttpListener mListener;
    // 没有收到回复时的原因
    private String mException;

    public HttpTask(String url, Map<String, String> params, HttpListener listener) {
        mUrl = url;
        mParams = params;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onStart();
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs follow the map's iteration order, and an empty map sends an empty body. A null
            // key or value makes URLEncoder.encode throw, which the catch below reports as a
            // failed request.
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends a Content-Length of body.length, so exactly these bytes must
            // be written before the reply is read.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // 非2xx时 getInputStream 抛出 IOException，按没有回复处理
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            // This text is what onExcetion receives when nothing came back.
            mException = e.toString();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String body) {
        ZallaToLogger.getInstance().d("HttpTask " + mUrl + " -> " + (body == null ? mException : "reply"));
        if (body == null) {
            mListener.onExcetion(mException);
        } else {
            try {
                JSONObject json = new JSONObject(body);
                String code = json.optString("code");
                String msg = json.optString("msg");
                // Either success code triggers both onSuccess overloads: the raw text first, then
                // the parsed object with msg.
                if (Params.SUCCESS_CODE_NEW.equals(code) || Params.SUCCESS_CODE_NEW_UPDATE.equals(code)) {
                    mListener.onSuccess(body);
                    mListener.onSuccess(json, msg);
                } else {
                    // A "401" code replaces the server's msg with ZallaToError.LOGINOUT_TIME
                    // before both failure callbacks. A reply without "code" gives "" from
                    // optString and is treated as a failure.
                    if (LOGINOUT_CODE.equals(code)) {
                        msg = ZallaToError.LOGINOUT_TIME;
                    }
                    mListener.onFailure(code, msg);
                    mListener.onFailure(msg);
                }
            } catch (JSONException e) {
                // 回复不是JSON
                mListener.onExcetion(e.getMessage());
            }
        }
        // Runs after every branch, including a reply that was not JSON.
        mListener.onFinish();
    }
}
