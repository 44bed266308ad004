/*
 * Records microphone audio to a new AMR-NB file from VoiceFileManager and reports the result as a
 * voice id through OnRecordListener. startRecord opens and prepares a fresh MediaRecorder, starts
 * it, and schedules stopRecord on the main looper after maxSecond seconds. stopRecord may be
 * called by the caller or by that timer; it cancels the timer, stops and releases the recorder,
 * and hands back the file's id. The recording flag enforces call order, so starting twice or
 * stopping while idle reports INVALID_ACTION.
 */
package com.taobao.wopc.foundation.wvplugin.founction.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder implements MediaRecorder.OnErrorListener {
    private File voiceFile;
    private Context mContext;
    private boolean recording = false;
    private Handler mHandler;
    private MediaRecorder mMediaRecorder;
    /**
     * startRecord posts this to enforce the time limit. stopRecord removes it, so a manual stop is
     * not followed by a timed stop that would report INVALID_ACTION.
     */
    private Runnable mAutoStopRunable = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };
    private OnRecordListener mVoiceListener;

    public VoiceRecorder(Context context) {
        mContext = context;
    }

    public void setOnVoiceListener(OnRecordListener voiceListener) {
        mVoiceListener = voiceListener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Source, output format and encoder are set before the output file and prepare, as
     * MediaRecorder's state order requires. Creating the temp file also starts the background
     * cleanup of older clips. On false the recorder has been released and the listener told why.
     */
    public boolean openRecorder() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        voiceFile = VoiceFileManager.createTempVoiceFile(mContext);
        if (voiceFile == null || !voiceFile.exists()) {
            if (mVoiceListener != null) {
                mVoiceListener.onError(AudioError.ErrorCode.FILE_NOT_EXITS, AudioError.ErrorMsg.FILE_NOT_EXITS);
            }
            mMediaRecorder.release();
            return false;
        }
        mMediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
        mMediaRecorder.setOnErrorListener(this);
        try {
            mMediaRecorder.prepare();
        } catch (IOException e) {
            if (mVoiceListener != null) {
                mVoiceListener.onError(AudioError.ErrorCode.IO_ERROR, AudioError.ErrorMsg.IO_ERROR);
            }
            mMediaRecorder.release();
            return false;
        }
        return true;
    }

    public void startRecord(int maxSecond) {
        if (recording) {
            if (mVoiceListener != null) {
                mVoiceListener.onError(AudioError.ErrorCode.INVALID_ACTION, AudioError.ErrorMsg.INVALID_ACTION);
            }
        } else {
            if (openRecorder()) {
                mMediaRecorder.start();
                recording = true;
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                // maxSecond is converted to milliseconds, so 60 posts the stop 60000 ms later.
                mHandler.postDelayed(mAutoStopRunable, maxSecond * 1000);
            }
        }
    }

    public void stopRecord() {
        if (mHandler != null) {
            // The timer is cancelled first, even when not recording, so it cannot fire after this
            // call.
            mHandler.removeCallbacks(mAutoStopRunable);
        }
        if (!recording) {
            if (mVoiceListener != null) {
                mVoiceListener.onError(AudioError.ErrorCode.INVALID_ACTION, AudioError.ErrorMsg.INVALID_ACTION);
            }
        } else {
            try {
                // The flag is cleared before stop, so if stop throws, a later startRecord is still
                // allowed.
                recording = false;
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stopped right after start; the catch below reports that as
                // UNKNOWN_ERROR.
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                mMediaRecorder.release();
                if (voiceFile.exists()) {
                    if (mVoiceListener != null) {
                        // The id encodes the temp file's name, so getFileUriById can later map it
                        // back to this file for playback.
                        mVoiceListener.onFinish(VoiceFileManager.getVoiceId(voiceFile));
                    }
                } else {
                    if (mVoiceListener != null) {
                        mVoiceListener.onError(AudioError.ErrorCode.FILE_NOT_EXITS, AudioError.ErrorMsg.FILE_NOT_EXITS);
                    }
                }
            } catch (Exception e) {
                mMediaRecorder.release();
                if (mVoiceListener != null) {
                    mVoiceListener.onError(AudioError.ErrorCode.UNKNOWN_ERROR, AudioError.ErrorMsg.UNKNOWN_ERROR);
                }
            }
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Only the listener is told; the recording flag is left unchanged, so stopRecord remains
        // the way to release the recorder.
        if (mVoiceListener != null) {
            mVoiceListener.onError(AudioError.ErrorCode.UNKNOWN_ERROR, AudioError.ErrorMsg.UNKNOWN_ERROR);
        }
    }

    public interface OnRecordListener {
        public void onFinish(String voiceId);

        public void onError(String errorCode, String errorMessage);
    }
}
