/*
 * The stages a download reports, from start through progress to success, failure or cancel.
 */
package com.taobao.android.weexdownloader.downloader;

/**
 * 下载状态
 */
public enum DownloadStatus {
    DOWNLOAD_START,
    DOWNLOAD_LOADING,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAIL,
    DOWNLOAD_CANCEL
}
