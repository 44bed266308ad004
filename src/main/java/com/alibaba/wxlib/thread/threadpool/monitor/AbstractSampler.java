/*
 * Base for samplers that call doSample() repeatedly on the shared timer thread's Handler, every
 * mSampleInterval while sampling is on. start() arms the loop after 100 ms, but only when the
 * global monitor switch is set and sampling is not already on. stop() cancels it. The Runnable
 * reschedules itself after each sample as long as mShouldSample stays true. Subclasses get wait
 * and run thresholds, a block interceptor and a map of stack buffers keyed by string.
 */
package com.alibaba.wxlib.thread.threadpool.monitor;

import android.os.Handler;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractSampler {
    private static final int DEFAULT_HOLD = 8000;

    protected static final String SEPARATOR = "\n";
    protected static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINA);

    protected BlockInterceptor mBlockInterceptor = BlockInterceptor.DEFAULT;
    protected long mWaitTime;
    protected long mRunOverTime;
    protected long mDeadCycleTime;

    protected final  int aSizeLimit = 2000;

    private Runnable mRunnable;
    protected AtomicBoolean mShouldSample = new AtomicBoolean(false);
    private Handler mHandler;
    protected long mSampleInterval = 3 * 1000;// 3s
    protected HashMap<String, StringBuilder> mBlockThreadStack;

    public AbstractSampler() {
        mRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    doSample();
                } catch (Exception e) {
                    // A failing sample is logged. In debug builds it is rethrown, which also skips
                    // the rescheduling below; in release builds the loop continues.
                    e.printStackTrace();
                    WxLog.e("MonitorPool", e.getMessage());
                    if (SysUtil.isDebug()) {
                        throw e;
                    }
                }

                if (mShouldSample.get() && mHandler != null) {
                    // Removing before posting keeps at most one sample pending, even if start()
                    // already posted one.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, mSampleInterval);
                }
            }
        };

        mBlockThreadStack = new HashMap<String, StringBuilder>(5);
        mHandler = HandlerThreadFactory.getTimerThreadHandler();
    }


    public void setThreshold(long waitTime, long runOverTime) {
        // Both thresholds are raised to at least 8000 ms, and the deadlock time is eight times the
        // run-over time. For example, setThreshold(1000, 10000) gives wait 8000, run-over 10000
        // and deadlock 80000.
        waitTime = waitTime < DEFAULT_HOLD ? DEFAULT_HOLD : waitTime;
        runOverTime = runOverTime < DEFAULT_HOLD ? DEFAULT_HOLD : runOverTime;
        mWaitTime = waitTime;
        mRunOverTime = runOverTime;
        mDeadCycleTime = runOverTime * 8;
    }

    protected abstract void doSample();

    protected void start() {
        if (mShouldSample.get() || !ThreadPoolMonitorSwitch.sMonitorSwitch) {
            return;
        }
        mShouldSample.set(true);
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    protected void stop() {
        if (!mShouldSample.get()) {
            return;
        }

        mShouldSample.set(false);
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
