/*
 * Base for download callbacks: onSuccess and onFail must be implemented, while the start, progress
 * and cancel hooks do nothing unless overridden.
 */
package com.taobao.android.weexdownloader.downloader;

import java.io.File;

/**
 * 下载状态回调
 *
 */
public abstract class DownloadListener {

    private static final String TAG = "DownloadListener";


    /**
     * 下载开始
     *
     */
    public void onStart() {
    }

    /**
     * 下载中间进度回调
     *
     * @param percentage [0.0, 1.0]
     */
    public void onDownloading(float percentage) {
    }

    /**
     * 下载成功
     *
     * @param file 下载的文件
     */
    public abstract void onSuccess(File file);

    /**
     * 下载失败
     *
     */
    public abstract void onFail(String errorMsg);


    /**
     * 下载取消
     *
     */
    public void onCancel() {
    }
}
