/*
 * Collects per-url timings for one image load in a shared static map and uploads them as an
 * AppMonitor statistic under module ImagePool. The expected order is start cache, end cache, end
 * request, net speed, end download, then decode. Each end step stores its timestamp as the start
 * of the next phase. Only statisticStartCacheTime creates a record, so later steps for an unknown
 * url do nothing. An upload happens on a non-zero download result or on decode, and every upload
 * removes the record. Every public method except registerAppMonitor synchronizes on the class.
 */
package com.taobao.tao.imagepool;

import android.taobao.util.TaoLog;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

public class ImageFullLinkStatistics {

    /**
     * Set by registerAppMonitor; uploadRecord registers first while this is still false.
     */
    private static boolean gInited = false;
    /**
     * In-progress records keyed by url, guarded by the class lock that the synchronized methods
     * hold.
     */
    private static Map<String, StatisticRecord> mRecordsMap = new HashMap<String, StatisticRecord>();
    private static final String TAG = ImageFullLinkStatistics.class
            .getSimpleName();

    /**
     * 打开缓存的时候统计缓存的时间
     */
    public synchronized static void statisticStartCacheTime(String url,
            long startTime) {
        if (url != null) {

            String tmp = new StringBuilder(url).toString();
            // An empty url is rejected. An existing record for the url is reused and its start
            // time overwritten, so a repeated start restarts the cache phase.
            if (tmp != null && tmp.length() != 0) {
                StatisticRecord record = mRecordsMap.get(tmp);
                if (record == null) {
                    record = new StatisticRecord(tmp);
                    mRecordsMap.put(tmp, record);
                }
                record.startCacheTime = startTime;
                record.url = tmp;
                TaoLog.Logd(TAG, "StartCacheTime : record.startCacheTime : "
                        + record.startCacheTime + "  url : " + tmp);
            }
        }
    }

    /**
     * 打开缓存之后统计的缓存的时间
     */
    public synchronized static void statisticEndCacheTime(ImageGroup imgGroup,
            String url, long endTime) {
        if (url != null && url.length() != 0) {
            StatisticRecord record = mRecordsMap.get(url);
            if (record != null) {
                if (imgGroup != null) {
                    record.groupName = imgGroup.getGroupName();
                }
                // Cache time is end minus start, so a start of 1000 and an end of 1040 give 40;
                // the end stamp then becomes the start of the request phase.
                record.cacheTime = endTime - record.startCacheTime;
                record.startRequestTime = endTime;
                TaoLog.Logd(TAG, "CacheTime :  record.cacheTime : "
                        + record.cacheTime + "  url : " + url);
            }
        }
    }

    /**
     * 统计的网络请求的时间
     */
    public synchronized static void statisticEndRequest(String url, long endTime) {
        if (url != null && url.length() != 0) {
            StatisticRecord record = mRecordsMap.get(url);
            if (record != null) {
                // Request time is measured from the end-cache stamp; with that at 1040 and endTime
                // at 1100 it is 60.
                record.requestTime = endTime - record.startRequestTime;
                // the download phase starts when the request ends
                record.startDownloadTime = endTime;
                TaoLog.Logd(TAG, "Request :  record.requestTime : "
                        + record.requestTime + "  url : " + url);
            }
        }
    }

    /**
     * 执行网络请求时，统计网速
     */
    public synchronized static void statisticNetSpeed(String url, long speed) {
        if (url != null && url.length() != 0) {
            StatisticRecord record = mRecordsMap.get(url);
            if (record != null) {
                record.speed = speed;
                TaoLog.Logd(TAG, "NetSpeed : "
                        + record.speed + "  url : " + url);
            }
        }
    }

    /**
     * 图片下载完之后统计图片下载时间
     */
    public synchronized static void statisticEndDownload(String url, int result,
            long endTime) {
        if (url != null && url.length() != 0) {
            StatisticRecord record = mRecordsMap.get(url);
            if (record != null) {
                record.errorCode = result;
                // A non-zero result uploads at once with only cache and request times and removes
                // the record, so the later decode step finds nothing and only logs a warning.
                if (result != 0) {
                    uploadRecord(record);
                    return;
                }
                record.downloadTime = endTime - record.startDownloadTime;
                TaoLog.Logd(TAG, "Download :  record.downloadTime : "
                        + record.downloadTime + "  url : " + url);
            }
        }
    }

    /**
     * 图片解码时间
     */
    public synchronized static void statisticDecode(String url, long costTime,
            int size) {
        if (url != null && url.length() != 0) {
            // The lookup uses url as given; the log lines show it with "END_IMAGE_URL" appended.
            String key = url;
            url = url + "END_IMAGE_URL";
            StatisticRecord record = mRecordsMap.get(key);
            if (record != null) {
                record.decodeTime = costTime;
                record.size = size;
                // Decode is the last step, and the upload here removes the record from the map.
                uploadRecord(record);
                TaoLog.Logd(TAG, "Decode :  record.decodeTime : "
                        + record.decodeTime + "  url : " + url);
            } else {
                TaoLog.Logw(TAG,
                        "mRecordsMaps doesn't has the : " + url);
            }

        }
    }

    /**
     * 取消该url的统计
     */
    public synchronized static void cancleStatistic(String url) {
        if (url != null && url.length() != 0) {
            if (mRecordsMap.containsKey(url)) {
                mRecordsMap.remove(url);
                TaoLog.Logi(TAG, "cancleStatistic : " + url);
            }
        }
    }

    /**
     * 清除所有的统计
     */
    public synchronized static void clearStatistic() {
        // Drops every in-progress record without uploading any of them.
        mRecordsMap.clear();
    }

    /**
     * register MonitorPoint
     */
    public static void registerAppMonitor() {

        // Four dimensions, with no dataFrom; uploadRecord sets a value for each of them.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("domain");
        dimensionSet.addDimension("error");
        dimensionSet.addDimension("bizName");
        dimensionSet.addDimension("format");

        MeasureSet measureSet = MeasureSet.create();
        Measure cacheLookupMeas = new Measure("cacheLookup", 0.0);
        Measure netDispatchMeas = new Measure("netDispatch", 0.0);
        Measure connectMeas = new Measure("connect", 0.0);
        Measure decodeMeas = new Measure("decode", 0.0);
        Measure totalMeas = new Measure("totalTime", 0.0);
        cacheLookupMeas.setRange(0.0, 30000.0);
        netDispatchMeas.setRange(0.0, 30000.0);
        connectMeas.setRange(0.0, 30000.0);
        decodeMeas.setRange(0.0, 30000.0);
        totalMeas.setRange(0.0, 60000.0);

        measureSet.addMeasure(cacheLookupMeas);
        measureSet.addMeasure(netDispatchMeas);
        measureSet.addMeasure(connectMeas);
        measureSet.addMeasure(decodeMeas);
        measureSet.addMeasure(new Measure("size", 0.0));
        measureSet.addMeasure(new Measure("speed", 0.0));
        measureSet.addMeasure(totalMeas);

        // Registers under module ImagePool and point ImageFlow, the same pair that uploadRecord
        // commits to.
        AppMonitor.register("ImagePool", "ImageFlow", measureSet, dimensionSet);

        gInited = true;
    }

    /**
     * Touches the shared map without its own lock, so it relies on being called from the
     * synchronized methods, which it is.
     */
    private static void uploadRecord(StatisticRecord record) {
        if (record != null) {
            // An invalid record is skipped but still removed below.
            if (!record.isInvalid()) {
                if (!gInited) {
                    registerAppMonitor();
                }
                DimensionValueSet dvs = DimensionValueSet.create();
                MeasureValueSet mvs = MeasureValueSet.create();

                dvs.setValue("domain",
                        ImageFlowRecorder.getHostFromUrl(record.url));
                dvs.setValue("error", Integer.toString(record.errorCode));
                dvs.setValue("bizName",
                        record.groupName == null ? "" : record.groupName);
                dvs.setValue("format",
                        ImageFlowRecorder.getFormatFromUrl(record.url));

                mvs.setValue("cacheLookup", record.cacheTime);
                mvs.setValue("netDispatch", record.requestTime);

                // Only error-free records send download, decode, total, speed and size, with
                // download time going to the connect measure. For cache 5, request 20, download
                // 100 and decode 30 ms the total is 155.
                if (record.errorCode == 0) {
                    mvs.setValue("connect", record.downloadTime);
                    mvs.setValue("decode", record.decodeTime);
                    mvs.setValue("totalTime", record.cacheTime
                            + record.requestTime + record.downloadTime
                            + record.decodeTime);
                    mvs.setValue("speed", record.speed);
                    mvs.setValue("size", record.size);
                }
                AppMonitor.Stat.commit("ImagePool", "ImageFlow", dvs, mvs);
            }
            mRecordsMap.remove(record.url);
        }
    }

    /**
     * Timeline of one url: the start fields are stamps passed in by callers, and the other long
     * fields are durations derived from them or values given directly.
     */
    static class StatisticRecord {

        String url;
        String groupName;
        long startCacheTime;
        long startRequestTime;
        // 请求网络的时间
        long requestTime;
        // 开始下载的时间
        long startDownloadTime;
        // 网络下载时间
        long downloadTime;
        // 网络的速度
        long speed;
        // 解码的时间
        long decodeTime;
        long cacheTime;
        int size;
        int errorCode;

        /**
         * Flags a positive cache, request or download duration whose start stamp is 0 or less;
         * decode time is taken as given and is not checked.
         */
        public boolean isInvalid() {
            return (cacheTime > 0 && startCacheTime <= 0)
                    || (requestTime > 0 && startRequestTime <= 0)
                    || (downloadTime > 0 && startDownloadTime <= 0);
        }

        public StatisticRecord(String url) {
            this.url = url;
        }
    }

}
