/*
 * The recorder owns three resources: the MediaRecorder, the MediaProjection and the VirtualDisplay
 * that feeds the recorder's surface. Two flags, recording and paused, decide which command is
 * accepted. A recording only exists after start() and then a granted handleActivityResult(). Every
 * path that ends it, whether stop, abort, release, a reached duration or a failed start, goes
 * through teardown, which releases the resources and sets their fields to null.
 */
package com.alibaba.triver.flutter.canvas.recording;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Records the screen that the game runs on with the system's screen capture: {@link #start()} asks the user for the
 * capture (the page's activity gets the answer, {@link #handleActivityResult}), then the screen is mirrored into a
 * MediaRecorder that writes the config's mp4 file until {@link #stop()} or the longest duration. Each command is
 * answered through the listener with its state.
 */
@RequiresApi(api = 21)
public class SystemGameRecorder implements IGameRecorder {
    private static final String TAG = "GameFrameRecorder";
    /**
     * This is the request code that handleActivityResult matches; results with any other code are
     * ignored there.
     */
    static final int REQUEST_CAPTURE = 0x6A7E;

    private final GameRecorderConfig config;
    private RecordStateListener listener;
    private MediaProjection projection;
    private VirtualDisplay display;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private boolean paused;

    public SystemGameRecorder(GameRecorderConfig config) {
        this.config = config;
    }

    @Override
    public void start() {
        // The flag becomes true only once the capture has been granted and started, so a request
        // still waiting for the user passes this check; handleActivityResult checks the flag
        // again.
        if (recording) {
            report(STATE_START, false, GAME_RECORDER_START_WHILE_ALREADY_START_RECORDING, "already start recording");
            return;
        }
        // A duration of zero or less means the longest one allowed, so config.duration = 0 becomes
        // DEFAULT_MAX_DURATION and passes the range check. A positive value below
        // DEFAULT_MIN_DURATION is refused.
        long duration = config.duration <= 0 ? DEFAULT_MAX_DURATION : config.duration;
        if (duration < DEFAULT_MIN_DURATION || duration > DEFAULT_MAX_DURATION) {
            report(STATE_START, false, GAME_RECORDER_START_DURATION_INVALID, "duration must be between "
                    + DEFAULT_MIN_DURATION + " and " + DEFAULT_MAX_DURATION + " seconds");
            return;
        }
        Activity activity = config.apiContext.getActivity();
        if (activity == null) {
            report(STATE_START, false, GAME_RECORDER_INTERNAL_FAILED, "no activity to ask for the screen capture");
            return;
        }
        // No state changes yet; the answer arrives later through handleActivityResult, once the
        // page's activity passes it on.
        activity.startActivityForResult(manager(activity).createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    /** The user's answer to the screen capture request: recording starts when it is granted. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A refused dialog or a missing result intent is reported as a denied permission, and
        // nothing is built.
        if (resultCode != Activity.RESULT_OK || data == null) {
            report(STATE_START, false, GAME_RECORDER_PERMISSION_DENIED, "screen capture not allowed");
            return;
        }
        if (recording) {
            report(STATE_START, false, GAME_RECORDER_START_WHILE_ALREADY_START_RECORDING, "already start recording");
            return;
        }
        Context context = config.apiContext.getAppContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A width or height of zero or less falls back to the screen's pixel size.
        int width = config.videoWidth > 0 ? config.videoWidth : metrics.widthPixels;
        int height = config.videoHeight > 0 ? config.videoHeight : metrics.heightPixels;
        // This is the same default as in start(), which has already checked the range.
        long duration = config.duration <= 0 ? DEFAULT_MAX_DURATION : config.duration;
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: the source before the output format, the format
            // before the encoder and size, and all of them before prepare(). Otherwise it throws
            // IllegalStateException.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncodingBitRate(DEFAULT_BITRATE);
            mediaRecorder.setVideoFrameRate(DEFAULT_FRAME_RATE);
            // Seconds become milliseconds, so a duration of 60 becomes 60000.
            mediaRecorder.setMaxDuration((int) (duration * 1000));
            mediaRecorder.setOutputFile(config.outputFile.getAbsolutePath());
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // Reaching the limit goes through the normal stop(), so the listener gets
                    // STATE_STOP with the file path, just as for a requested stop.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stop();
                    }
                }
            });
            // prepare() must come before getSurface(), because the recorder's input surface is
            // only valid once it is prepared.
            mediaRecorder.prepare();
            projection = manager(context).getMediaProjection(resultCode, data);
            // The virtual display mirrors the screen at its own density onto the recorder's
            // surface; frames are encoded after mediaRecorder.start().
            display = projection.createVirtualDisplay("GameRecorder", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (Exception e) {
            RVLogger.e(TAG, "start recording failed", e);
            // This releases whatever was built before the failure; recording stays false, so a
            // later start() is accepted.
            teardown();
            report(STATE_START, false, GAME_RECORDER_INTERNAL_FAILED, e.getMessage());
            return;
        }
        recording = true;
        paused = false;
        report(STATE_START, true, null, null);
    }

    @Override
    public void stop() {
        if (!recording) {
            report(STATE_STOP, false, GAME_RECORDER_STOP_WHILE_NOT_START_RECORDING, "not recording");
            return;
        }
        // finish() always clears the flags and releases the resources, so a new start() works
        // after a stop, even one that failed.
        boolean written = finish();
        if (written) {
            report(STATE_STOP, true, null, config.outputFile.getAbsolutePath());
        } else {
            report(STATE_STOP, false, GAME_RECORDER_INTERNAL_FAILED, "recording not written");
        }
    }

    @Override
    public void pause() {
        if (!recording) {
            report(STATE_PAUSE, false, GAME_RECORDER_PAUSE_WHILE_NOT_START_RECORDING, "not recording");
        } else if (paused) {
            report(STATE_PAUSE, false, GAME_RECORDER_PAUSE_WHILE_ALREADY_PAUSED, "already paused");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            report(STATE_PAUSE, false, GAME_RECORDER_NOT_SUPPORTED, "pause needs Android 7");
        } else {
            mediaRecorder.pause();
            paused = true;
            report(STATE_PAUSE, true, null, null);
        }
    }

    @Override
    public void resume() {
        if (!recording) {
            report(STATE_RESUME, false, GAME_RECORDER_RESUME_WHILE_NOT_START_RECORDING, "not recording");
        } else if (!paused) {
            report(STATE_RESUME, false, GAME_RECORDER_RESUME_WHILE_RECORDING, "recording");
        } else {
            // No version check is needed here: paused can only be true after pause() passed its
            // Android 7 check.
            mediaRecorder.resume();
            paused = false;
            report(STATE_RESUME, true, null, null);
        }
    }

    @Override
    public void abort() {
        if (!recording) {
            report(STATE_ABORT, false, GAME_RECORDER_ABORT_WHILE_NOT_START_RECORDING, "not recording");
            return;
        }
        finish();
        // The file is deleted whether or not finish() managed to write it.
        config.outputFile.delete();
        report(STATE_ABORT, true, null, null);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // This ends a running recording without reporting to the listener.
        if (recording) {
            finish();
        }
        teardown();
    }

    /** Ends the recording; whether the file was written. */
    private boolean finish() {
        // The flags are cleared before stop() so that a throwing stop still leaves the recorder in
        // the not-recording state.
        recording = false;
        paused = false;
        boolean written = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame came
            written = false;
        }
        teardown();
        return written;
    }

    /**
     * Each resource is checked for null and cleared afterwards, so calling this again is harmless.
     * The display that feeds the recorder's surface is released first and the recorder last.
     */
    private void teardown() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private static MediaProjectionManager manager(Context context) {
        return (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Without a listener, results are dropped. For a successful stop, the message field carries
     * the output file's path.
     */
    private void report(int state, boolean success, String errorCode, String message) {
        if (listener != null) {
            listener.onRecordStateChanged(state, new RecordResult(success, errorCode, message));
        }
    }
}
