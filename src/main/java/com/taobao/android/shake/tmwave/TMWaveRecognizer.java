/*
 * Process-wide holder of one TMSonic sound-token engine. startDetect stores the caller's listener,
 * opens the engine on first use and starts the detector with one internal listener, which forwards
 * each detected token to whichever listener is stored at that moment. destroy stops detection,
 * releases the engine and clears the listener, so the next startDetect opens a new engine. Engine
 * errors are logged, never thrown to the caller.
 */
package com.taobao.android.shake.tmwave;

import com.taobao.android.shake.util.ShakeLogger;
import com.taobao.tao.Globals;
import com.tmall.wireless.sonic.EngineConfigure;
import com.tmall.wireless.sonic.SonicDetector;
import com.tmall.wireless.sonic.TMSonic;

public class TMWaveRecognizer {
    public interface DetectListener {
        void onDetectResult(String result);
    }

    /**
     * The holder class defers building the instance until instance() is first called, and class
     * loading makes that one-time creation thread-safe.
     */
    private static class InstanceHolder {
        private static final TMWaveRecognizer instance = new TMWaveRecognizer();

        private InstanceHolder() {
        }
    }

    private TMSonic mEngine;
    private DetectListener mListener;
    /** hands each heard token to the listener of the running detection */
    private final SonicDetector.IDetectListener mDetectListener = new SonicDetector.IDetectListener() {
        @Override
        public void onDetectBegin() {
        }

        @Override
        public void onDetectEnd() {
        }

        @Override
        public void onDetectError(int errorCode, String errorDetail) {
            ShakeLogger.logE("TMSonic detect error " + errorCode + ": " + errorDetail);
        }

        @Override
        public void onDetected(String token) {
            // Reads the field once, so the null check and the call use the same listener even if
            // destroy clears it in between.
            DetectListener listener = mListener;
            if (listener != null) {
                listener.onDetectResult(token);
            }
        }
    };

    /**
     * The engine is opened lazily. If opening fails, only the listener is stored. Detector start
     * errors are logged.
     */
    public void startDetect(DetectListener listener) {
        this.mListener = listener;
        if (this.mEngine == null) {
            init();
        }
        if (this.mEngine != null) {
            try {
                this.mEngine.getDetector().startDetect(this.mDetectListener);
            } catch (Throwable th) {
                ShakeLogger.logE("TMSonic start detect error: " + th);
            }
        }
    }

    /**
     * Called only from destroy; stop errors are ignored so the engine is still released.
     */
    private void stopDetect() {
        if (this.mEngine != null) {
            try {
                this.mEngine.getDetector().stopDetect();
            } catch (Throwable th) {
            }
        }
        this.mListener = null;
    }

    private void init() {
        this.mEngine = TMSonic.open(Globals.getApplication(), null, new EngineConfigure(EngineConfigure.EngineType.TMSONIC));
        if (this.mEngine == null) {
            ShakeLogger.logE("init TMSonic engine error!");
        }
    }

    public void destroy() {
        if (this.mEngine != null) {
            stopDetect();
            try {
                this.mEngine.release();
            } catch (Throwable th) {
                ShakeLogger.mmLogE("destroy TMSonic error!");
            }
            // Cleared so a later startDetect calls init and opens a new engine.
            this.mEngine = null;
        }
        this.mListener = null;
    }

    public static TMWaveRecognizer instance() {
        return InstanceHolder.instance;
    }
}
