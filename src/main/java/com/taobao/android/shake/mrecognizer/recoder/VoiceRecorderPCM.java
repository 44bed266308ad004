/*
 * Captures microphone audio with AudioRecord into an in-memory buffer, for at most a set number of
 * milliseconds. start() prepares a new AudioRecord under the lock, runs the read loop on the
 * calling thread, then releases the recorder, so it returns only after recording ends. stop() may
 * be called from another thread. It sets the flag and releases the AudioRecord under the same lock
 * that guards each read, so the next read returns 0 and the loop ends. getPcmData copies whatever
 * has been buffered.
 */
package com.taobao.android.shake.mrecognizer.recoder;

import android.media.AudioRecord;

import com.taobao.android.shake.mrecognizer.util.AudioUtils;
import com.taobao.android.shake.util.ShakeLogger;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.locks.ReentrantLock;

public class VoiceRecorderPCM {

    private static final String TAG = "IDST ";

    public static final int SAMPLE_RATE = 16000;

    private ByteArrayOutputStream cache;

    /**
     * Guards stop, audioRecord and cache between the recording thread and callers of stop() and
     * getPcmData.
     */
    private ReentrantLock lock;

    private AudioRecord audioRecord;

    private int maxTime;

    /**
     * Starts as true, so reads return 0 until a successful start() clears it.
     */
    private boolean stop = true;

    private int sRate;

    private int channel;

    private int aFormat;

    private int aSource;

    private int bufferSize;

    public VoiceRecorderPCM(int timeOutMs, int source, int sampleRate, int channelConfig, int format) {
        aSource = source;
        sRate = sampleRate;
        aFormat = format;
        channel = channelConfig;
        maxTime = timeOutMs;
        // 128000 bytes is four seconds of 16 kHz 16-bit mono audio. The size is raised to the
        // platform minimum if that is larger.
        bufferSize = 128000;
        cache = new ByteArrayOutputStream(bufferSize);
        lock = new ReentrantLock();
    }

    public boolean start() {
        lock.lock();
        try {
            boolean prepared = this.prepareNeedLock();
            if (!prepared) {
                return false;
            }
            // Cleared only after a successful prepare. On failure it stays true and start()
            // returns false without recording.
            stop = false;
            cache.reset();
        } finally {
            lock.unlock();
        }
        this.doRecord();
        this.stop();
        return true;
    }

    public void stop() {
        lock.lock();
        try {
            stop = true;
            this.unInitializeRecordNeedLock();
        } finally {
            lock.unlock();
        }
    }

    public byte[] getPcmData() {
        byte[] pcm;
        lock.lock();
        try {
            pcm = cache.toByteArray();
        } finally {
            lock.unlock();
        }
        return pcm;
    }

    /**
     * Releases any previous AudioRecord, so each start() works on a fresh instance.
     */
    private boolean prepareNeedLock() {
        if (audioRecord != null) {
            unInitializeRecordNeedLock();
        }
        return initializeRecordNeedLock();
    }

    private boolean initializeRecordNeedLock() {

        boolean rst = true;
        try {
            int nMinSize = AudioRecord.getMinBufferSize(sRate, channel, aFormat);
            if (bufferSize < nMinSize) {
                bufferSize = nMinSize;
            }
            audioRecord = new AudioRecord(aSource, sRate, channel, aFormat, bufferSize);
            // An instance that failed to initialise is released, then the throw sends control to
            // the catch, which returns false.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                throw new Exception("AudioRecord initialization failed");
            }
            audioRecord.setPositionNotificationPeriod(3200);
            rst = true;
        } catch (Throwable e) {
            ShakeLogger.logE(TAG + "VoiceRecorder" + e.getMessage());
            rst = false;
        }
        return rst;
    }

    private void unInitializeRecordNeedLock() {
        if (audioRecord != null) {
            audioRecord.stop();
            // Before the next recording, the AudioRecord needs to be released.
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void doRecord() {
        ShakeLogger.logE(TAG + "VoiceRecorderdoRecord begin");
        int frameByteSize = 320;// 20 ms of 16 kHz mono samples
        short[] wave = new short[frameByteSize];
        // Local copy, because stop() sets the field to null. read() checks stop under the lock
        // first, so the released object is never read.
        AudioRecord audioRecord = this.audioRecord;
        boolean startRst = false;
        lock.lock();
        try {
            // Covers a stop() that arrives between prepare and this point.
            if (stop) {
                return;
            }
            audioRecord.startRecording();
            startRst = true;
        } catch (Throwable e) {
            ShakeLogger.logE(TAG + "VoiceRecorder" + e);
        } finally {
            lock.unlock();
        }
        if (!startRst) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // Elapsed time is counted from startRecording, so the two dropped frames count toward
        // maxTime.
        for (int i = 0; i < 2; i++) {// discard the first two frames
            read(audioRecord, wave);
        }

        int frameShortSize = wave.length;

        while (true) {
            int len = read(audioRecord, wave);
            // Any short read, including the 0 returned after stop(), ends the loop, so only whole
            // 320-sample frames are kept.
            if (len <= 0 || len != frameShortSize) {
                break;
            }

            try {
                cache.write(AudioUtils.getBytes(wave));
            } catch (Exception e) {
                break;
            }

            long cost = System.currentTimeMillis() - startTime;
            // The loop ends after the first frame that reaches the limit. With 300 ms that is
            // after roughly 15 frames of 20 ms, counting the two dropped ones.
            if (cost >= maxTime) {
                break;
            }

        }
    }

    /**
     * Returns 0 without touching AudioRecord once stop is set, which is how stop() from another
     * thread ends the loop.
     */
    private int read(AudioRecord audioRecord, short[] wave) {
        int len = 0;
        lock.lock();
        try {
            if (!stop) {
                len = audioRecord.read(wave, 0, wave.length);
            }
        } finally {
            lock.unlock();
        }
        return len;
    }

}
