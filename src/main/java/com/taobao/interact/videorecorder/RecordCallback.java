package com.taobao.interact.videorecorder;

/**
 * Told how a recording ended.
 */
public interface RecordCallback {
    void onResult(RecordResult result);
}
