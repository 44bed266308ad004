/*
 * Stand-in for the NLS speech SDK's recognition client (com.alibaba.idst.nls.NlsClient): its
 * recognizer is a speech server that this app cannot reach. start() begins a recording that
 * hears nothing; stop() ends it and the listener gets status 1 (recognition failed) with no
 * result, on the main thread; cancel() ends it with no answer.
 */
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

public class NlsClient {
    /** The recognition failed (the speech server gave no answer). */
    public static final int STATUS_RECOGNIZE_FAILED = 1;

    private static boolean sLogOpen;

    private final NlsListener mListener;
    private final StageListener mStageListener;
    private final NlsRequest mRequest;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStarted;
    private String mHost;
    private int mMaxRecordTime;
    private int mMaxStallTime;
    private int mMinRecordTime;
    private boolean mRecordAutoStop;
    private int mMinVoiceValueInterval;

    private NlsClient(NlsListener listener, StageListener stageListener, NlsRequest request) {
        mListener = listener;
        mStageListener = stageListener;
        mRequest = request;
    }

    public static void openLog(boolean open) {
        sLogOpen = open;
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener,
            NlsRequest request) {
        return new NlsClient(listener, stageListener, request);
    }

    public void setMaxRecordTime(int millis) {
        mMaxRecordTime = millis;
    }

    public void setMaxStallTime(int millis) {
        mMaxStallTime = millis;
    }

    public void setMinRecordTime(int millis) {
        mMinRecordTime = millis;
    }

    public void setRecordAutoStop(boolean autoStop) {
        mRecordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int millis) {
        mMinVoiceValueInterval = millis;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public boolean start() {
        mStarted = true;
        return true;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Ends the recording; with no speech server the recognition fails. */
    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRecognizingResult(STATUS_RECOGNIZE_FAILED, null);
                }
            }
        });
    }

    public void cancel() {
        mStarted = false;
    }
}
