/*
 * Samples process resource use on a timer and commits it through MonitorUtil, and also sends the
 * user's language, nick and device id to the server at launch. getInstance lazily creates one
 * shared object. startTrack must run before stopTrack, because stopTrack cancels the timer that
 * startTrack creates. Each timer run gathers CPU usage from /proc/stat, the heap usage ratio and
 * the heap size into an AppRuntimeTrackInfo. getCost is a static helper that reads one stage's
 * cost from a tracker map.
 */
package com.taobao.htao.android.common.monitor;

import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.monitor.AutoTracker;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.model.MtopHtaoSetUserInfoRequest;
import com.taobao.htao.android.common.utils.CommomUtils;
import com.taobao.login4android.Login;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mtopsdk.mtop.deviceid.DeviceIDManager;

public class RuntimeStatUtil {

    private static final String TAG = "RuntimeStatUtil";
    private static final long KB = 1024L;
    private static final long MONITOR_TIME_DELAY = 5 * 1000;
    private static final long MOINTOR_TIME_SPRIED = 15 * 1000;
    private Timer timer;

    /**
     * Synchronized so callers racing on first use all receive the same instance.
     */
    public static synchronized RuntimeStatUtil getInstance() {
        if (instance == null) {
            instance = new RuntimeStatUtil();
        }
        return instance;
    }

    public void startTrack() {
        timer = new Timer();
        // The first run comes 5000 ms after the call and later runs follow 15000 ms apart; they
        // execute on the Timer's own thread, so the 360 ms CPU sampling never blocks the caller.
        timer.schedule(new TrakerTask(), MONITOR_TIME_DELAY, MOINTOR_TIME_SPRIED);
    }

    public void stopTrack() {
        timer.cancel();
    }

    /**
     * Reports heap currently reserved by the runtime, not live objects, in whole KB; e.g.
     * 50,000,000 bytes becomes 48828 after integer division.
     */
    public static long getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        // 当前分配的总内存
        long size = runtime.totalMemory() / KB;
        TLog.i(TAG, "memory size " + size);
        return size;
    }

    public static float getMemoryRate() {
        Runtime runtime = Runtime.getRuntime();
        // 最大可用内存
        long maxMemory = runtime.maxMemory();
        // 当前分配的总内存
        long useMemory = runtime.totalMemory();
        // Float division avoids truncating to 0; e.g. 64 MB reserved of a 256 MB ceiling gives
        // 25.0.
        float memoryRate = (useMemory / (float) maxMemory) * 100;
        TLog.i(TAG, "memory maxMemory " + maxMemory + " useMemory " + useMemory + " memoryRate " + memoryRate);
        return memoryRate;
    }

    public static float getCpuRate() {
        float rate = readUsage();
        TLog.i(TAG, "cpu size " + rate);
        return rate;
    }

    /**
     * Reads the aggregate cpu line of /proc/stat twice, 360 ms apart, and returns the busy share
     * of all ticks counted between the reads as a percentage; an IOException is logged and yields
     * 0.
     */
    private static float readUsage() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // The aggregate line starts with "cpu" followed by spaces, so toks[0] is the label and
            // the counters begin at index 1.
            String[] toks = load.split(" +");  // Split on one or more spaces

            // toks[4] and toks[5] are read as idle time, and columns 1 to 3 and 6 to 8 are summed as busy time.
            long idle1 = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);
            long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            try {
                Thread.sleep(360);
            } catch (Exception ignore) {
            }

            // Rewinding and reading again returns the same line with the counters as they stand
            // after the sleep.
            reader.seek(0);
            load = reader.readLine();
            reader.close();

            toks = load.split(" +");

            long idle2 = Long.parseLong(toks[4]) + Long.parseLong(toks[5]);
            long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // Busy delta over total delta; e.g. busy rising by 90 and idle by 270 gives 90 / 360 *
            // 100 = 25.0.
            return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)) * 100;
        } catch (IOException ex) {
            TLog.w(TAG, "readUsage failed", ex);
        }

        return 0;
    }

    /**
     * Fills the request with the configured language, the login nick and the local device id, then
     * passes it to CommomUtils.notifyServerConfigChange.
     */
    public void onAppLaunch() {
        MtopHtaoSetUserInfoRequest reuqest = new MtopHtaoSetUserInfoRequest();
        TLog.d(TAG, "MtopHtaoSetUserInfoRequest getUtdid=" + reuqest.getDeviceId());
        String language = new UserConfig(TAF.application()).getLanguage();

        // set the user language
        reuqest.setClientLanguage(language);
        reuqest.setUserNick(Login.getNick());

        // set the device id to the server
        String deviceId = DeviceIDManager.getInstance().getLocalDeviceID(TApplication.instance().getApplicationContext(), Environment.getInstance().getAppKey());
        reuqest.setDeviceId(deviceId);
        CommomUtils.notifyServerConfigChange(reuqest);
    }

    /**
     * Runs on the timer thread and takes at least 360 ms because of the CPU sampling in readUsage.
     */
    void commitTrack() {
        AppRuntimeTrackInfo runtimeInfo = new AppRuntimeTrackInfo();
        runtimeInfo.cpuRate = getCpuRate();
        runtimeInfo.memoryRate = getMemoryRate();
        runtimeInfo.memorySize = getMemoryInfo();
        MonitorUtil.Page.commit(runtimeInfo);
    }

    private static RuntimeStatUtil instance;

    /**
     * Non-static inner class so run can call the owning instance's commitTrack.
     */
    private class TrakerTask extends TimerTask {

        @Override
        public void run() {
            commitTrack();
        }

    }

    /**
     * Returns 0 when the stage is absent, so callers can add costs without null checks.
     */
    public static long getCost(Map<String, AutoTracker.TrackItem> data, String name) {
        AutoTracker.TrackItem item = data.get(name);
        return item != null ? item.getCost() : 0;
    }
}
