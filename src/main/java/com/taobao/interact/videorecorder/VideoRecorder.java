package com.taobao.interact.videorecorder;

/**
 * The interactive SDK's video recorder.
 */
public interface VideoRecorder {
    void startRecord(VideoConfig config, RecordCallback callback);

    void release();
}
