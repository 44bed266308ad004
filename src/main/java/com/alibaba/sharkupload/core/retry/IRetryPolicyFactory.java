/*
 * Chooses and builds the AbRetryPolicy that governs retries for one UploadRequest.
 */
package com.alibaba.sharkupload.core.retry;

import com.alibaba.sharkupload.core.UploadRequest;

public interface IRetryPolicyFactory {
    static final String TAG = "IUploaderRetryPolicyFac";

    /**
     * 根据附件信息生成策略类
     */
    AbRetryPolicy generate(final UploadRequest uploadRequest);
}
