/*
 * Reports the four outcomes of uploading role info: success, failure from the server, a local or
 * session failure, and no reply.
 */
package com.zallato.center.listener;

/**
 * 上传角色信息的结果
 */
public interface UploadPlayInfoListener {
    void onUploadPlayInfoSuccess(String msg);

    void onUploadPlayInfoFailure(String msg);

    // 缺少角色信息，或登录已过期（ZallaToError.LOGINOUT_TIME）
    void onFailure(String msg);

    // 网络异常，没有收到回复
    void onException(String msg);
}
