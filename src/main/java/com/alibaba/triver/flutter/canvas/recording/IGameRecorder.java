/*
 * Defines the contract between the bridge and a recorder: lifecycle commands, a single listener
 * that receives a state code plus a RecordResult for each outcome, the string error codes passed
 * to script, and default encoding values. Commands return nothing, so callers learn success or
 * failure only through RecordStateListener.
 */
package com.alibaba.triver.flutter.canvas.recording;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IGameRecorder {

    /**
     * 录制暂停时的状态，app隐藏时也会暂停录制
     */
    int STATE_PAUSE = 1;

    /**
     * 录制继续录制时的状态
     */
    int STATE_RESUME = 2;

    /**
     * 录制停止时的状态
     */
    int STATE_STOP = 3;

    /**
     * 录制中止时的状态
     */
    int STATE_ABORT = 4;

    /**
     * 调用{@link #start()}后的状态
     */
    int STATE_START = 0;

    /**
     * Source-retained marker for the STATE_* ints, used on the listener parameter. It lists no
     * allowed values, so nothing checks which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
    }

    /**
     * @desc 开始录制
     */
    void start();

    /**
     * @desc 停止录制
     */
    void stop();

    /**
     * @desc 暂停录制
     */
    void pause();

    /**
     * @desc 恢复录制
     */
    void resume();

    /**
     * 中止录制
     */
    void abort();

    /**
     * The bridge uses this to refuse a second start while the current recorder is active.
     */
    boolean isRecording();

    /**
     * Passing null detaches the listener, which the bridge does just before release.
     */
    void setListener(RecordStateListener listener);

    /**
     * 释放资源
     */
    void release();

    interface RecordStateListener {

        /**
         * 录制状态发生变化
         *
         * @param state   {@link State}
         * @param result  结果描述，错误码为{@link RecordResult#errorCode}
         */
        void onRecordStateChanged(@State int state, RecordResult result);
    }

    /**
     * Sent to script as the errorCode field of error replies, and also carried in
     * RecordResult.errorCode.
     */
    String GAME_RECORDER_NOT_SUPPORTED = "GameRecorder_NotSupported";
    String GAME_RECORDER_CANVAS_ID_INVALID = "GameRecorder_CanvasIdInvalid";
    String GAME_RECORDER_START_DURATION_INVALID = "GameRecorder_StartDurationInvalid";
    String GAME_RECORDER_START_BIT_RATE_INVALID = "GameRecorder_StartBitRateInvalid";
    String GAME_RECORDER_START_FPSINVALID = "GameRecorder_StartFPSInvalid";
    String GAME_RECORDER_PERMISSION_DENIED = "GameRecorder_Permission_Denied";
    String GAME_RECORDER_GENERATE_FILE_FAILED = "GameRecorder_GenerateFileFailed";
    String GAME_RECORDER_START_WHILE_ALREADY_START_RECORDING = "GameRecorder_StartWhileAlreadyStartRecording";
    String GAME_RECORDER_START_WHILE_PAUSED = "GameRecorder_StartWhilePaused";
    String GAME_RECORDER_PAUSE_WHILE_ALREADY_PAUSED = "GameRecorder_PauseWhileAlreadyPaused";
    String GAME_RECORDER_PAUSE_WHILE_NOT_START_RECORDING = "GameRecorder_PauseWhileNotStartRecording";
    String GAME_RECORDER_RESUME_WHILE_NOT_START_RECORDING = "GameRecorder_ResumeWhileNotStartRecording";
    String GAME_RECORDER_RESUME_WHILE_RECORDING = "GameRecorder_ResumeWhileRecording";
    String GAME_RECORDER_STOP_WHILE_NOT_START_RECORDING = "GameRecorder_StopWhileNotStartRecording";
    String GAME_RECORDER_ABORT_WHILE_NOT_START_RECORDING = "GameRecorder_AbortWhileNotStartRecording";
    String GAME_RECORDER_INTERNAL_FAILED = "GameRecorder_InternalFailed";
    String GAME_RECORDER_UNKNOWN_ERROR = "GameRecorder_UnknownError";


    /**
     * 默认最大录屏时长
     */
    int DEFAULT_MAX_DURATION = 300;
    int DEFAULT_MIN_DURATION = 5;
    int DEFAULT_I_FRAME_INTERVAL = 5;

    //视频默认编码格式
    String DEFAULT_MIME_TYPE = "video/avc";//mpeg-4部分10 高级视频解码

    // 2Mbps
    int DEFAULT_BITRATE = 2 * 1000 * 1000;
    /**
     * Together with DEFAULT_MIME_TYPE and DEFAULT_BITRATE, these describe an H.264 stream at
     * 2,000,000 bits per second and 30 frames per second.
     */
    int DEFAULT_FRAME_RATE = 30;


    /**
     * Passed with every state change. When success is true, errorCode is not read; for a
     * successful STATE_STOP, message is the mp4 path that the bridge returns as "data" and hands
     * to the media scanner.
     */
    class RecordResult {
        public boolean success;
        @Nullable
        public String message;//错误信息，停止成功时为mp4文件路径
        @Nullable
        public String errorCode;//错误原因，取值参考{@link IGameRecorder}

        public RecordResult(boolean success, @Nullable String errorCode, @Nullable String message) {
            this.success = success;
            this.message = message;
            this.errorCode = errorCode;
        }
    }
}
