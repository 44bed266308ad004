/*
 * Singleton that samples the byte counters for this app's UID and reports the bytes received and
 * sent since the previous sample, under the caller's label, through AppMonitorWrapper.
 */
package com.alibaba.wxlib.track;

import android.net.TrafficStats;
import android.os.Process;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.AppMonitorWrapper;

/**
 * 统计本应用两次检查之间的收发流量并上报
 */
public class TrafficStatsManager {

    private static final TrafficStatsManager instance = new TrafficStatsManager();

    /**
     * -1 means there is no baseline yet; the first valid sample only sets it and reports nothing.
     */
    private long mLastRx = -1;
    private long mLastTx = -1;

    public static TrafficStatsManager getInstance() {
        return instance;
    }

    public synchronized void checkTrafficStats(String iface) {
        int uid = Process.myUid();
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        // TrafficStats returns a negative value when the counters are unsupported; such samples
        // are skipped without moving the baseline.
        if (rx < 0 || tx < 0) {
            return;
        }
        if (mLastRx >= 0 && mLastTx >= 0) {
            // E.g. a previous rx of 1000 and a current rx of 1500 report an rxDelta of 500 under
            // this iface label.
            long rxDelta = rx - mLastRx;
            long txDelta = tx - mLastTx;
            WxLog.d("TrafficStatsManager", iface + " rx:" + rxDelta + " tx:" + txDelta);
            AppMonitorWrapper.counterCommit("Core", "TrafficRx", iface, rxDelta);
            AppMonitorWrapper.counterCommit("Core", "TrafficTx", iface, txDelta);
        }
        mLastRx = rx;
        mLastTx = tx;
    }
}
