// Stand-in for the mini app engine's default monitor: each log line goes to logcat under "RVMonitor".
package com.alibaba.ariver.app.api.monitor;

import android.util.Log;

import java.util.Map;

/**
 * Sends flow logs and events to logcat at info level, and errors at error level.
 */
public class RVMonitorImpl implements RVMonitor {
    @Override
    public void flowLog(String code, String message, String type, String appId, String url, Map<String, String> ext) {
        Log.i("RVMonitor", type + " " + code + " app=" + appId + " " + message + (url == null ? "" : " url=" + url)
                + (ext == null ? "" : " " + ext));
    }

    @Override
    public void event(String eventId, String category, int level, Map<String, String> params) {
        Log.i("RVMonitor", category + " " + eventId + " level=" + level + " " + params);
    }

    @Override
    public void error(Object node, String type, String code, String message, Map<String, String> ext,
                      Map<String, Object> params) {
        Log.e("RVMonitor", type + " " + code + " " + message + " " + ext + " " + params);
    }
}
