/*
 * Measures frame rate, CPU usage and PSS memory over a run and sends one UT control event with
 * start, min, max and average values. While mIsStart is set, a Choreographer callback counts
 * frames into mFrame. SampleTimerTask reads and resets that count each period, fetches CPU and
 * memory data and passes them to doMap. doMap seeds the four snapshots on the first sample and
 * updates them afterwards. cancel stops the timer and frame counting and sends the report, but
 * only when monitoring is enabled and running.
 */
package com.taobao.taolivehome.performance;

import android.view.Choreographer;

import com.ali.alihadeviceevaluator.AliHAHardware.CPUInfo;
import com.ali.alihadeviceevaluator.AliHAHardware.MemoryInfo;
import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.taobao.taolivehome.utils.GlobalValues;
import com.taobao.taolivehome.utils.TaoLiveConfig;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders.UTControlHitBuilder;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PerformanceMonitor {
    /**
     * The constructor picks the control name from the play delay flag: "true" selects the delayed
     * name, and any other value selects this one.
     */
    public static final String CONTROL_NO_DELAY = "kPerformanceMonitorNoDelay";
    public static final String CONTROL_HAVE_DELAY = "kPerformanceMonitorHaveDelay";
    /**
     * Config value with two uses. Above zero it turns monitoring on, and it gives the sampling
     * period in seconds. DELAY is it times 1000, so 2 means 2000, and SampleTimerTask divides
     * frame counts by it.
     */
    final int enablePerformanceMonitor = TaoLiveConfig.enablePerformanceMonitor();

    private Timer mTimer;
    private TimerTask mTimerTask;

    private final int MAX_COUNT = 10;//最多10个周期
    private final int DELAY = enablePerformanceMonitor * 1000;

    /**
     * Frames counted since the last sample and samples taken so far; package-private because
     * SampleTimerTask updates both.
     */
    int mFrame = 0;
    int mCount = 0;

    private boolean mIsStart = false;
    private boolean mIsCancel = false;

    private DataType mStartData;
    private DataType mMinData;
    private DataType mMaxData;
    private DataType mAvgData;

    private UTControlHitBuilder mBuilder;

    String mStartTimestamp;

    /**
     * Reposts itself for the next frame only while mIsStart is true, so clearing the flag ends the
     * chain at the next frame.
     */
    private Choreographer.FrameCallback mFrameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (mIsStart) {
                mFrame++;
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    /**
     * One snapshot of the six metrics; the avg instance holds running sums until calAvg divides
     * them.
     */
    class DataType {
        int fps;
        float cpuUsageOfApp;
        float cpuUsageOfDevice;
        long dalvikPSSMemory;
        long nativePSSMemory;
        long totalPSSMemory;

        void setData(int fps, CPUInfo cpuInfo, MemoryInfo memoryInfo) {
            this.fps = fps;

            this.cpuUsageOfApp = cpuInfo.cpuUsageOfApp;
            this.cpuUsageOfDevice = cpuInfo.cpuUsageOfDevcie;

            this.dalvikPSSMemory = memoryInfo.dalvikPSSMemory;
            this.nativePSSMemory = memoryInfo.nativePSSMemory;
            this.totalPSSMemory = memoryInfo.totalPSSMemory;
        }

        /**
         * Writes each metric as a property named metric_suffix, for example fps_min.
         */
        void toUT(UTControlHitBuilder builder, String post) {
            builder.setProperty("fps_" + post, String.valueOf(fps));

            builder.setProperty("cpuUsageOfApp_" + post, String.valueOf(cpuUsageOfApp));
            builder.setProperty("cpuUsageOfDevice_" + post, String.valueOf(cpuUsageOfDevice));

            builder.setProperty("dalvikPSSMemory_" + post, String.valueOf(dalvikPSSMemory));
            builder.setProperty("nativePSSMemory_" + post, String.valueOf(nativePSSMemory));
            builder.setProperty("totalPSSMemory_" + post, String.valueOf(totalPSSMemory));

        }
    }

    public PerformanceMonitor() {
        mStartData = new DataType();
        mMinData = new DataType();
        mMaxData = new DataType();
        mAvgData = new DataType();
        mBuilder = new UTControlHitBuilder("true".equals(GlobalValues.getPlayDelay()) ? CONTROL_HAVE_DELAY : CONTROL_NO_DELAY);
    }

    /**
     * mIsCancel is set on every call, but teardown and the report happen only when enabled and
     * started. Clearing mIsStart stops the frame callback and keeps a second call from reporting
     * again.
     */
    public void cancel() {
        mIsCancel = true;

        if(enablePerformanceMonitor > 0 && mIsStart) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }

            mIsStart = false;
            doUT();
        }
    }

    private void doUT() {
        // Averages must be computed before the snapshots are written; the start timestamp, device
        // level and play delay flag are sent with them.
        calAvg();

        mBuilder.setProperty("startTimestamp", mStartTimestamp);
        mBuilder.setProperty("deviceLevel", String.valueOf(TBLiveGlobals.getDeviceLevel()));
        mBuilder.setProperty("delayPlay", GlobalValues.getPlayDelay());
        mStartData.toUT(mBuilder, "start");
        mMinData.toUT(mBuilder, "min");
        mMaxData.toUT(mBuilder, "max");
        mAvgData.toUT(mBuilder, "avg");
        Map<String, String> p = mBuilder.build();

        UTAnalytics.getInstance().getDefaultTracker().send(p);
    }

    /**
     * Expects mCount to be already incremented for this sample. The first sample copies the
     * reading into all four snapshots, so min and max start from a real reading instead of zero.
     * Later samples update min, max and the running sum.
     */
    final void doMap(int frame, CPUInfo cpuInfo, MemoryInfo memoryInfo) {
        if(1 == mCount) {
            mStartData.setData(frame, cpuInfo, memoryInfo);
            mMinData.setData(frame, cpuInfo, memoryInfo);
            mMaxData.setData(frame, cpuInfo, memoryInfo);
            mAvgData.setData(frame, cpuInfo, memoryInfo);
        } else {
            updateMin(frame, cpuInfo, memoryInfo);
            updateMax(frame, cpuInfo, memoryInfo);
            updateAvg(frame, cpuInfo, memoryInfo);
        }
    }

    private void updateMin(int frame, CPUInfo cpuInfo, MemoryInfo memoryInfo) {
        this.mMinData.fps = Math.min(frame, this.mMinData.fps);

        this.mMinData.cpuUsageOfApp = Math.min(cpuInfo.cpuUsageOfApp, this.mMinData.cpuUsageOfApp);
        this.mMinData.cpuUsageOfDevice = Math.min(cpuInfo.cpuUsageOfDevcie, this.mMinData.cpuUsageOfDevice);

        this.mMinData.dalvikPSSMemory = Math.min(memoryInfo.dalvikPSSMemory, this.mMinData.dalvikPSSMemory);
        this.mMinData.nativePSSMemory = Math.min(memoryInfo.nativePSSMemory, this.mMinData.nativePSSMemory);
        this.mMinData.totalPSSMemory = Math.min(memoryInfo.totalPSSMemory, this.mMinData.totalPSSMemory);
    }

    private void updateMax(int frame, CPUInfo cpuInfo, MemoryInfo memoryInfo) {
        this.mMaxData.fps = Math.max(frame, this.mMaxData.fps);

        this.mMaxData.cpuUsageOfApp = Math.max(cpuInfo.cpuUsageOfApp, this.mMaxData.cpuUsageOfApp);
        this.mMaxData.cpuUsageOfDevice = Math.max(cpuInfo.cpuUsageOfDevcie, this.mMaxData.cpuUsageOfDevice);

        this.mMaxData.dalvikPSSMemory = Math.max(memoryInfo.dalvikPSSMemory, this.mMaxData.dalvikPSSMemory);
        this.mMaxData.nativePSSMemory = Math.max(memoryInfo.nativePSSMemory, this.mMaxData.nativePSSMemory);
        this.mMaxData.totalPSSMemory = Math.max(memoryInfo.totalPSSMemory, this.mMaxData.totalPSSMemory);
    }

    /**
     * Adds to the sums seeded by the first sample, so after n samples each field holds the total
     * of n readings.
     */
    private void updateAvg(int frame, CPUInfo cpuInfo, MemoryInfo memoryInfo) {
        this.mAvgData.fps += frame;

        this.mAvgData.cpuUsageOfApp += cpuInfo.cpuUsageOfApp;
        this.mAvgData.cpuUsageOfDevice += cpuInfo.cpuUsageOfDevcie;

        this.mAvgData.dalvikPSSMemory += memoryInfo.dalvikPSSMemory;
        this.mAvgData.nativePSSMemory += memoryInfo.nativePSSMemory;
        this.mAvgData.totalPSSMemory += memoryInfo.totalPSSMemory;
    }

    /**
     * Integer division truncates fps and memory: fps samples 50, 61 and 40 sum to 151 and give 50,
     * while the CPU values stay floats.
     */
    private void calAvg() {
        this.mAvgData.fps = this.mAvgData.fps / this.mCount;

        this.mAvgData.cpuUsageOfApp = this.mAvgData.cpuUsageOfApp / this.mCount;
        this.mAvgData.cpuUsageOfDevice = this.mAvgData.cpuUsageOfDevice / this.mCount;

        this.mAvgData.dalvikPSSMemory = this.mAvgData.dalvikPSSMemory / this.mCount;
        this.mAvgData.nativePSSMemory = this.mAvgData.nativePSSMemory / this.mCount;
        this.mAvgData.totalPSSMemory = this.mAvgData.totalPSSMemory / this.mCount;
    }
}
