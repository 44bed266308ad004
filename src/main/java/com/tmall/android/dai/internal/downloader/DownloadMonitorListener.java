/*
 * Reports each download's outcome to Analytics.downloadMonitor with the resource type, name, URL,
 * extra argument, error code, success and failure counts, and elapsed time. Both the finish and
 * error callbacks call the base class first and then send one record.
 */
package com.tmall.android.dai.internal.downloader;

import com.tmall.android.dai.internal.util.Analytics;

import java.util.HashMap;
import java.util.Map;

public class DownloadMonitorListener extends BaseDownloadListener {

    String type   = null;
    String name   = null;
    String extendArg1 = null;

    /**
     * Set in the constructor, so time_cost covers everything from creating the listener to the
     * callback, not just the transfer.
     */
    long   start = 0l;

    public DownloadMonitorListener(String type, String name, String extendArg1) {
        this.type = type;
        this.name = name;
        this.extendArg1 = extendArg1;
        start = System.currentTimeMillis();
    }

    @Override
    public void onDownloadFinish(String fileUrl, String filePath) {
        super.onDownloadFinish(fileUrl, filePath);
        monitor(fileUrl, 0, "",true);
    }

    @Override
    public void onDownloadError(String fileUrl, int errorCode, String errorMsg) {
        super.onDownloadError(fileUrl, errorCode, errorMsg);
        monitor(fileUrl, errorCode, errorMsg,false);
    }

    /**
     * Exactly one of failed_count and succeeded_count is 1.0; on success error_code is an empty
     * string.
     */
    private void monitor(String fileUrl, int errorCode,String errorMsg,boolean success) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("resource_type", type);
        data.put("resource_name", name);
        data.put("resource_url", fileUrl);
        data.put("extend_arg1", extendArg1);
        if (!success) {
            data.put("error_code", errorCode + "");
            data.put("failed_count", 1.0);
            data.put("succeeded_count", 0.0);
        } else {
            data.put("error_code", "");
            data.put("failed_count", 0.0);
            data.put("succeeded_count", 1.0);
        }
        // A listener created at 1000 ms that finishes at 1450 ms reports 450.0.
        data.put("time_cost", (System.currentTimeMillis() - start) * 1.0d);
        Analytics.downloadMonitor(data);
    }
}
