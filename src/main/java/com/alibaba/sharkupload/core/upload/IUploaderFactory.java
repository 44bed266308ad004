package com.alibaba.sharkupload.core.upload;

/**
 * Makes the uploader of each upload; set through SharkService's config ("ISharkUploaderFactory").
 */
public interface IUploaderFactory {
    IUploader generate();
}
