/*
 * Stand-in for the mtop SDK's request statistics (mtopsdk.mtop.util.MtopStatistics): the times of
 * one request's steps (network send, parse, callback) under its sequence number; committing them
 * writes them to the log (no analytics server here).
 */
package mtopsdk.mtop.util;

import android.util.Log;

public class MtopStatistics {
    private static final String TAG = "mtopsdk.MtopStatistics";

    public boolean isMain;
    public long rspCbStart;
    public long rspCbEnd;
    private final RbStatisticData rbStatData = new RbStatisticData();

    public long startTime;
    public long endTime;
    /** ANet statistics of the request; null when no ANet request was made. */
    private anetwork.channel.statist.StatisticData netStat;

    private static final java.util.concurrent.atomic.AtomicInteger SEQ = new java.util.concurrent.atomic.AtomicInteger();
    private final String seqNo = "MTOP" + SEQ.incrementAndGet();
    public long netSendStartTime;
    public long netSendEndTime;
    public long parseStartTime;
    public long parseEndTime;
    public boolean cacheSwitch;

    public anetwork.channel.statist.StatisticData getNetStat() {
        return netStat;
    }

    /** the request's sequence number in the log */
    public String getSeqNo() {
        return seqNo;
    }

    public void onNetSendStart() {
        netSendStartTime = currentTimeMillis();
    }

    public void onNetSendEnd() {
        netSendEndTime = currentTimeMillis();
    }

    public void onNetStat(anetwork.channel.statist.StatisticData netStat) {
        this.netStat = netStat;
    }

    public void onParseResponseDataStart() {
        parseStartTime = currentTimeMillis();
    }

    public void onParseResponseDataEnd() {
        parseEndTime = currentTimeMillis();
    }

    public void onCacheSwitchStatus(boolean cacheSwitch) {
        this.cacheSwitch = cacheSwitch;
    }

    public long getTotalTime() {
        return endTime - startTime;
    }

    /** A one-line summary of the request's times. */
    public String getStatSum() {
        return "seqNo=" + seqNo + ",totalTime=" + getTotalTime() + ",netSendTime=" + (netSendEndTime - netSendStartTime)
                + ",parseTime=" + (parseEndTime - parseStartTime) + ",cacheSwitch=" + cacheSwitch + "," + rbStatData;
    }

    public RbStatisticData getRbStatData() {
        return rbStatData;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public void commitStatData(boolean isBusiness) {
        Log.i(TAG, "commit " + (isBusiness ? "business " : "") + rbStatData + ", isMain=" + isMain);
    }

    public void commitFullTrace() {
        Log.i(TAG, "callback " + (rspCbEnd - rspCbStart) + "ms");
    }

    public static class RbStatisticData {
        public long toMainThTime;
        public long bizCallbackTime;

        @Override
        public String toString() {
            return "toMainThTime=" + toMainThTime + ", bizCallbackTime=" + bizCallbackTime;
        }
    }
}
