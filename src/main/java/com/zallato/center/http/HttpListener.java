/*
 * Base class of empty HTTP callbacks. Subclasses override only the ones they need, and the rest do
 * nothing.
 */
package com.zallato.center.http;

import org.json.JSONObject;

/**
 * HttpTask 的回调，按需覆盖。都在主线程调用，顺序：
 * onStart；收到回复且 code 为成功：onSuccess(body)、onSuccess(json, msg)；
 * 收到回复但 code 不成功：onFailure(code, msg)、onFailure(msg)；没有回复：onExcetion(text)；最后 onFinish
 */
public class HttpListener {

    public void onStart() {
    }

    public void onSuccess(String body) {
    }

    public void onSuccess(JSONObject json, String msg) {
    }

    /**
     * One failed reply calls both failure overloads, so a subclass that overrides both handles the
     * same failure twice.
     */
    public void onFailure(String msg) {
    }

    public void onFailure(String code, String msg) {
    }

    public void onExcetion(String exception) {
    }

    public void onFinish() {
    }
}
