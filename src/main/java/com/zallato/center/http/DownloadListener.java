/*
 * Callback contract for a file download: progress first, then success or failure, then onFinish.
 */
package com.zallato.center.http;

import java.io.File;

/**
 * DownloadTask 的回调，都在主线程调用：进度、成功或失败，最后 onFinish
 */
public interface DownloadListener {
    // 已下载的百分比 0~100（服务器没给出长度时不回调）
    void onProgress(int progress);

    void onSuccess(File file);

    void onFailure(File file);

    void onFinish();
}
