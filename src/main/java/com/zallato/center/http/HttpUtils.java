/*
 * Static entry points that check their arguments and then either hand the request to a new
 * HttpTask, or the download to a DownloadTask, and call execute on it. When a check fails, no task
 * is created and the listener is told at once on the calling thread: a failure callback first,
 * then onFinish. The five request methods have identical bodies and differ only in name. The
 * nested adapter funnels both request-failure callbacks into a single two-argument onFailure.
 */
package com.zallato.center.http;

import android.text.TextUtils;

import com.zallato.center.task.HttpTask;
import com.zallato.center.utils.Utils;

import java.io.File;
import java.util.Map;

public class HttpUtils {
    public static void checkUpdate(String url, Map<String, String> paramsMap, HttpListener listener) {
        // A null or empty url is rejected before any task exists; with a null listener the call
        // then does nothing at all.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onExcetion("url不能为空");
                listener.onFinish();
            }
        } else {
            // paramsMap is handed over as received and may be null here, since only the url is
            // checked.
            HttpTask task = new HttpTask(url, paramsMap, listener);
            task.execute();
        }
    }

    public static void download(String url, File file, DownloadListener listener) {
        // Any one of three conditions rejects the download: no SD card, a null target file, or an
        // empty url. The file passed to onFailure may therefore be null.
        if (!Utils.existSDCard() || file == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailure(file);
                listener.onFinish();
            }
        } else {
            DownloadTask task = new DownloadTask(url, file, listener);
            task.execute();
        }
    }

    /**
     * Same guard and task as checkUpdate.
     */
    public static void getFloatMenu(String url, Map<String, String> paramsMap, HttpListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onExcetion("url不能为空");
                listener.onFinish();
            }
        } else {
            HttpTask task = new HttpTask(url, paramsMap, listener);
            task.execute();
        }
    }

    /**
     * Same guard and task as checkUpdate.
     */
    public static void openGame(String url, Map<String, String> paramsMap, HttpListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onExcetion("url不能为空");
                listener.onFinish();
            }
        } else {
            HttpTask task = new HttpTask(url, paramsMap, listener);
            task.execute();
        }
    }

    /**
     * Same guard and task as checkUpdate.
     */
    public static void pay(String url, Map<String, String> paramsMap, HttpListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onExcetion("url不能为空");
                listener.onFinish();
            }
        } else {
            HttpTask task = new HttpTask(url, paramsMap, listener);
            task.execute();
        }
    }

    /**
     * Same guard and task as checkUpdate; UploadPlayInfoTask sends its requests through this
     * method.
     */
    public static void post(String url, Map<String, String> paramsMap, HttpListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onExcetion("url不能为空");
                listener.onFinish();
            }
        } else {
            HttpTask task = new HttpTask(url, paramsMap, listener);
            task.execute();
        }
    }

    /**
     * 只关心成功结果和失败信息的监听：失败（服务器失败回复或没有回复）都交给 onFailure(Throwable, String)
     */
    public static class HttpHandlerAdapter extends HttpListener {
        @Override
        public void onFailure(String msg) {
            // The cast picks the two-argument overload; without it the call would resolve to this
            // method itself.
            onFailure((Throwable) null, msg);
        }

        @Override
        public void onExcetion(String exception) {
            // Exceptions are reported through the same overload, so a subclass cannot tell them
            // apart from server failures except by message text.
            onFailure((Throwable) null, exception);
        }

        /**
         * Override this to receive every failure; the throwable is always null when reached from
         * the two methods above.
         */
        public void onFailure(Throwable t, String strMsg) {
        }
    }
}
