package com.taobao.interact.videorecorder;

/**
 * How a recording ended: the recorded video's link, or why there is none.
 */
public class RecordResult {
    public final boolean success;
    public final String videoUri;
    public final String message;

    public RecordResult(boolean success, String videoUri, String message) {
        this.success = success;
        this.videoUri = videoUri;
        this.message = message;
    }

    @Override
    public String toString() {
        return success ? "video = " + videoUri : "no video: " + message;
    }
}
