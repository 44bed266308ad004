package com.alibaba.tcms.track;

import android.content.Context;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.Properties;

/**
 * tcms的埋点：事件写入日志
 */
public class EventTrackManager {

    private static final String TAG = "EventTrack";
    private static final EventTrackManager instance = new EventTrackManager();
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void uninit() {
        sContext = null;
    }

    public static EventTrackManager getEventTrack() {
        return instance;
    }

    public void commitEvent(String type, String eventId, String page, String arg1, String arg2, Properties props,
                            boolean withReport, String appKey) {
        log(type, eventId, page, arg1, arg2, null, props, withReport, appKey);
    }

    public void commitEvent(int type, String eventId, String page, String arg1, String arg2, String arg3,
                            Properties props, boolean withReport, String appKey) {
        log(String.valueOf(type), eventId, page, arg1, arg2, arg3, props, withReport, appKey);
    }

    public void commitLowEvent(String type, String eventId, String page, String arg1, String arg2, Properties props,
                               boolean withReport) {
        log(type, eventId, page, arg1, arg2, null, props, withReport, null);
    }

    public void commitLowEvent(String type, String eventId, String page, String arg1, String arg2, Properties props,
                               String stackTrace, boolean withReport) {
        log(type, eventId, page, arg1, arg2, stackTrace, props, withReport, null);
    }

    private void log(String type, String eventId, String page, String arg1, String arg2, String arg3,
                     Properties props, boolean withReport, String appKey) {
        WxLog.i(TAG, "type=" + type + " eventId=" + eventId + " page=" + page + " arg1=" + arg1 + " arg2=" + arg2
                + " arg3=" + arg3 + " props=" + props + " report=" + withReport + " appKey=" + appKey);
    }
}
