package com.zallato.center.utils;

import android.util.Log;

/**
 * 自定义的日志输出类
 */
public class ZallaToLogger { 
	/**
	 * Global switch read by isOpenLog. While it is false, every level method logs nothing. It is
	 * public and mutable, so any caller can turn logging on at runtime.
	 */
	public static boolean DEBUG_MODES = false;
	private static ZallaToLogger instance;

    /**
     * 默认tag
     */
    private final String TAG = "zallato";

    private final String TAGTEST = "zallato_sdk";

    /**
     * Prefix put before every message, logged under the tag "zallato".
     */
    private final String TAGMSG = "zallato ";
    
    private final int debugNums = 3270;
    
    private final boolean debugFlag = false;
    
    private ZallaToLogger() {}

    /**
     * Created lazily on the first call.
     */
    public static ZallaToLogger getInstance() {
        if (instance == null)
            instance = new ZallaToLogger();
        return instance;
    }

    public void setTesting(int code, int type, final String content) {
    }
    /**
     * Loop counter shared by all calls to warn(int). Resetting it to 1 afterwards lets the next
     * call again print i lines.
     */
    int count = 1 ;
    /**
     * Writes i separator lines. An i below 1 writes none.
     */
    public void warn(final int i){
        while (count <= i){
            Log.w(TAG, TAGMSG + "-");
            count++;
        }
        count = 1;
    }

    /**
     * Send a DEBUG log message.
     *
     * @param msg The message you would like logged.
     */
    public void d(String msg) {
        if (isOpenLog()) {
            Log.d(TAG, TAGMSG + msg);
        }
    }

    /**
     * Send a INFO log message
     *
     * @param msg The message you would like logged.
     */
    public void i(String msg) {
        if (isOpenLog()) {
            Log.i(TAG, TAGMSG + msg);
        }
    }

    /**
     * Send a WARNING log message
     *
     * @param msg The message you would like logged.
     */
    public void w(String msg) {
        if (isOpenLog()) {
            Log.w(TAG, TAGMSG + msg);
        }
    }

    /**
     * Send a ERROR log message
     *
     * @param msg The message you would like logged.
     */
    public void e(String msg) {
        if (isOpenLog()) {
            Log.e(TAG, TAGMSG + msg);
        }
    }

    /**
     * Send a WARN log message
     *
     * @param msg The message you would like to be logged.
     */
    public void warn(String msg) {
        if (isOpenLog()) {
        	// Frames the message with two separator lines above and two below.
        	warn(2);
            Log.w(TAG, TAGMSG + msg);
            warn(2);
        }
    }

    /**
     * Send a VERBOSE log message.
     *
     * @param msg The message you would like to be logged.
     */
    public void v(String msg) {
        if (isOpenLog()) {
            Log.v(TAG, TAGMSG + msg);
        }
    }

    /**
     * 是否开启log
     */
    public boolean isOpenLog() {
        return DEBUG_MODES;
    }

}
