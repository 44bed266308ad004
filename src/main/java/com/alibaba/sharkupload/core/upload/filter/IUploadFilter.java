/*
 * Yes-or-no check applied to an UploadRequest, with a shared log tag.
 */
package com.alibaba.sharkupload.core.upload.filter;

import com.alibaba.sharkupload.core.UploadRequest;

/**
 * 上传过滤器
 */
public interface IUploadFilter {

    String TAG = "IUploadFilter";

    boolean onFilter(UploadRequest request);
}
