// Stand-in for the weaver remote log SDK's log entry builder (com.taobao.weaver.log.a): an event or point log of an
// object with its tag, event id, object id, values and error. The remote log server is not in this app: a committed
// entry goes to logcat at its level.
package com.taobao.weaver.log;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    private final String object;
    private final IWMLog.WMLogLevel level;
    private String kind;
    private String tag;
    private String eventId;
    private String objectId;
    private Integer errorCode;
    private String errorMessage;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private a(String object, IWMLog.WMLogLevel level) {
        this.object = object;
        this.level = level;
    }

    public static a a(String object, IWMLog.WMLogLevel level) {
        return new a(object, level);
    }

    /** An event log of the tag. */
    public a a(String tag, String eventId) {
        this.kind = "event";
        this.tag = tag;
        this.eventId = eventId;
        return this;
    }

    /** A point log of the tag. */
    public a b(String tag, String eventId) {
        this.kind = "point";
        this.tag = tag;
        this.eventId = eventId;
        return this;
    }

    public a a(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public a a(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public a a(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public a b(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /** Commits the entry. */
    public void a() {
        int priority = level == IWMLog.WMLogLevel.WMLogLevelError ? Log.ERROR
                : level == IWMLog.WMLogLevel.WMLogLevelWarn ? Log.WARN
                : level == IWMLog.WMLogLevel.WMLogLevelInfo ? Log.INFO
                : level == IWMLog.WMLogLevel.WMLogLevelVerbose ? Log.VERBOSE : Log.DEBUG;
        Log.println(priority, "WMLog", kind + " " + object + "/" + tag + " " + eventId + " " + objectId + " " + values
                + (errorCode != null ? " error " + errorCode + " " + errorMessage : ""));
    }
}
