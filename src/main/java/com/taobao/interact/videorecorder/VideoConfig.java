package com.taobao.interact.videorecorder;

/**
 * What a recording asks for: whether the video is to be uploaded.
 */
public class VideoConfig {
    private boolean upload;

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
