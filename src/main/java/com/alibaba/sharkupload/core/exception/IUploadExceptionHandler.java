package com.alibaba.sharkupload.core.exception;

/**
 * Handles the upload errors that the upload core raises; set through SharkService's config.
 */
public interface IUploadExceptionHandler {
    void handle(UploadException uploadException);
}
