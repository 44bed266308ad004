package com.alibaba.mobileim.channel.upload.im.upload;

import tb.ark;
import tb.arl;

/**
 * Each generate call returns a new IMUploader, so uploaders share no instance state.
 */
public class IMUploaderFactory implements arl {
    @Override
    public ark generate() {
        return new IMUploader();
    }
}
