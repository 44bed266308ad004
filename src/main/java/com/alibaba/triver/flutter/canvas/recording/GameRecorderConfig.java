package com.alibaba.triver.flutter.canvas.recording;

import com.alibaba.ariver.engine.api.bridge.model.ApiContext;

import java.io.File;

/**
 * What a game recording is asked for: the page that asks (its screen), the video's size (0 takes the screen's), its
 * longest duration in seconds (0 takes {@link IGameRecorder#DEFAULT_MAX_DURATION}) and the mp4 file it goes to.
 */
public class GameRecorderConfig {
    public final ApiContext apiContext;
    public final int videoWidth;
    public final int videoHeight;
    public final long duration;
    public final File outputFile;

    public GameRecorderConfig(ApiContext apiContext, int videoWidth, int videoHeight, long duration, File outputFile) {
        this.apiContext = apiContext;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.duration = duration;
        this.outputFile = outputFile;
    }
}
