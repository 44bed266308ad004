package com.alibaba.anynetwork.callback;

/**
 * 上传进度回调
 */
public interface IANAsyncProgressCallback {
    /**
     * @param progress 已上传的字节数
     * @param total    文件总字节数
     */
    void onProgress(long progress, long total);
}
