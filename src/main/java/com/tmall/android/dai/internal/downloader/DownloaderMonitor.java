/*
 * Plugs into the downloader library's Configuration through Downloader.getInstance when no monitor
 * is set. It forwards success and failure points to Analytics under "Download"/"download" and
 * per-download statistics under "DownloadStat".
 */
package com.tmall.android.dai.internal.downloader;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.downloader.Configuration;
import com.taobao.downloader.adpater.Monitor;
import com.taobao.downloader.util.MonitorUtil;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;

public class DownloaderMonitor implements Monitor {

    @Override
    public void monitorSuccess(String module, String point, String args) {
        LogUtil.logI("DownloaderMonitor", "monitorSuccess, module=" + module + ", point=" + point + ", args=" + args);
        Analytics.commitSuccess("Download", "download");
    }

    @Override
    public void monitorFail(String module, String point, String args, String errorCode,
            String errorMsg) {
        LogUtil.logI("DownloaderMonitor", "monitorFail, module=" + module + ", point=" + point
                + ", args=" + args + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
        Analytics.commitFail("Download", "download", errorCode, errorMsg, true);
    }

    @Override
    public void stat(MonitorUtil.DownloadStat stat, String biz) {
        LogUtil.logI("DownloaderMonitor", "stat, stat=" + stat);
        Analytics.registerDownloadStat();
        // Dimensions describe the request: host, HTTPS flag, size bucket, network type, URL,
        // range, retry and success flags, error and biz. The measures are connect time, download
        // time, speed and traffic.
        DimensionValueSet dimensionSet = DimensionValueSet.create()
                .setValue("host", stat.url.getHost())
                .setValue("https", "https".equals(stat.url.getProtocol()) ? "true" : "false")
                .setValue("size", getSizeRange(stat.size))
                .setValue("net", String.valueOf(Configuration.networkType))
                .setValue("url", stat.url.toString()).setValue("range", stat.range ? "true" : "false")
                .setValue("retry", stat.retry ? "true" : "false")
                .setValue("success", stat.success ? "true" : "false")
                .setValue("error_code", stat.error_code)
                .setValue("error_msg", stat.error_msg)
                .setValue("biz", stat.biz);
        MeasureValueSet measureSet = MeasureValueSet.create()
                .setValue("connectTime", stat.connectTime)
                .setValue("downloadTime", stat.downloadTime)
                .setValue("speed", stat.downloadSpeed).setValue("traffic", stat.traffic * 1.0 / (1<<20));
        Analytics.commitStat("DownloadStat", dimensionSet, measureSet);
    }

    /**
     * Buckets a byte size into a label; 512 * 1024 * 2 is 1048576, one MiB. Larger sizes are whole
     * megabytes by integer division, so 1048576 gives "1M" and 5500000 gives "5M". Negative sizes
     * fall into "<1k".
     */
    private String getSizeRange(long size) {
        String s;
        if (0 == size) {
            s = "0";
        }
        else if (size < 1024) {
            s = "<1k";
        }
        else if (size < 10 * 1024) {
            s = "1k<n<10k";
        }
        else if (size < 100 * 1024) {
            s = "10k<n<100k";
        }
        else if (size < 500 * 1024) {
            s = "100k<n<500k";
        }
        else if (size < 512 * 1024 * 2) {
            s = "500k<n<1M";
        }
        else {
            s = ("" + size / (1024 * 1024)) + "M";
        }
        return s;
    }
}
