/*
 * Stand-in for the maker's media (Wantu) upload SDK: one upload and how far it got.
 */
package com.alibaba.sdk.android.media.upload;

import java.io.File;

public class UploadTask {
    final String taskId;
    final File file;
    final UploadOptions options;
    volatile long current;
    volatile boolean paused;
    volatile boolean cancelled;
    UploadListener listener;

    UploadTask(String taskId, File file, UploadOptions options, UploadListener listener) {
        this.taskId = taskId;
        this.file = file;
        this.options = options;
        this.listener = listener;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return file.length();
    }
}
