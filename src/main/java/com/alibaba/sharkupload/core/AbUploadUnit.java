/*
 * Base for one upload task. It runs on a thread through Runnable, whose run method simply calls
 * the subclass's upload. It holds the request, the collaborators a subclass needs (scheduler,
 * result parser, size decision maker, retry policy, uploader) and a status code. Identity comes
 * from the request alone, so two units for equal requests count as the same task in hash-based
 * sets.
 */
package com.alibaba.sharkupload.core;

import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.segment.ISizeDecisionMaker;
import com.alibaba.sharkupload.core.segment.SizeDecisionMaker;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;

public abstract class AbUploadUnit<T> implements Runnable {
    /**
     * Codes stored in status. setStatus accepts any int and checks no transitions, so callers must
     * keep to these values.
     */
    public static final int STATUS_INIT = 0;
    public static final int STATUS_FILTERED = 1;
    public static final int STATUS_WAITTING = 2;
    public static final int STATUS_EXECUTING = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_FAIL = 5;
    public static final int STATUS_CANCEL = 6;
    protected UploadRequest uploadRequest;
    protected IUploadResultParser uploadResultParser;
    protected IScheduler uploadScheduler;
    protected ISizeDecisionMaker decisionMaker;
    protected AbRetryPolicy uploadRetryPolicy;
    protected IUploader sharkUploader;
    private int status = STATUS_INIT;


    protected AbUploadUnit(UploadRequest uploadRequest, IScheduler uploadScheduler, IUploadResultParser uploadResultParser, SizeDecisionMaker decisionMaker, AbRetryPolicy uploadRetryPolicy, IUploader sharkUploader) {
        this.uploadRequest = uploadRequest;
        this.uploadScheduler = uploadScheduler;
        this.uploadResultParser = uploadResultParser;
        this.decisionMaker = decisionMaker;
        this.uploadRetryPolicy = uploadRetryPolicy;
        this.sharkUploader = sharkUploader;
    }


    /**
     * Key FilterCenter uses to serialize units: units with equal non-null tags are filtered one at
     * a time, and a null tag skips that queueing.
     */
    public abstract T getTag();

    protected abstract void upload();

    public void run() {
        upload();
    }

    public UploadRequest getUploadRequest() {
        return uploadRequest;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Requires a non-null uploadRequest; delegating to it keeps hashCode consistent with equals.
     */
    @Override
    public int hashCode() {
        return uploadRequest.hashCode();
    }

    /**
     * The type check passes when obj is an instance of this unit's runtime class or one of its
     * subclasses; then only the requests are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!getClass().isInstance(obj)) return false;
        AbUploadUnit other = AbUploadUnit.class.cast(obj);
        return uploadRequest.equals(other.getUploadRequest());
    }


}
