/*
 * Supplies uploaders to the upload library; each generate call builds a new IMUploader, so no
 * instance is shared between calls.
 */
package com.alibaba.mobileim.channel.upload.im.upload;

import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.IUploaderFactory;

public class IMUploaderFactory implements IUploaderFactory {
    @Override
    public IUploader generate() {
        return new IMUploader();
    }
}
