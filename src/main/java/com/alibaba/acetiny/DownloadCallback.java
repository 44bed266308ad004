package com.alibaba.acetiny;

/** Told by Downloader.pool() of a task that finished or that failed past its retries. */
public interface DownloadCallback {
    void onFinish(Task task, String localPath);

    void onFailed(Task task, String localPath, String errorMessage);
}
