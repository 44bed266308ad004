/*
 * Base for per-request retry policies: each one is built around a single UploadRequest and, after
 * a segment attempt, turns the segment, upload info and result into a delay, where -1 means stop
 * and 0 means retry at once.
 */
package com.alibaba.sharkupload.core.retry;

import com.alibaba.sharkupload.core.UploadRequest;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.upload.IUploader;

public abstract class AbRetryPolicy {
    public static final String TAG = "IUploadRetryPolicy";

    public static final int NO_RETRY   = -1;
    public static final int RETRY_NOW  = 0;


    protected UploadRequest uploadRequest;

    public AbRetryPolicy(UploadRequest uploadRequest){
        this.uploadRequest = uploadRequest;
    }

    /**
     * 返回重试时间间隔
     * NO_RETRY:            不重试
     * RETRY_NOW：          立即重试
     * 大于0：               重试延迟时间
     */
    public abstract long retry(FileSegment uploadSegment, IUploader.UploadInfo uploadInfo, IUploader.UploadResult uploadResult);

}
