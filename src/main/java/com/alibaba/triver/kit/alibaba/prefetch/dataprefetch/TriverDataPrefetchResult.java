/*
 * Holds one prefetch outcome: success defaults to false, errorCode and errorMsg go into failure
 * logs and monitor alarms, and data is an optional JSON object.
 */
package com.alibaba.triver.kit.alibaba.prefetch.dataprefetch;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import tb.ClassLoadTracker;

public class TriverDataPrefetchResult implements Serializable{
    public TriverPrefetchType type;
    public boolean success = false;
    public String errorCode;
    public String errorMsg;
    public JSONObject data = null;

    static {
        ClassLoadTracker.track(-785255442);
        ClassLoadTracker.track(1028243835);
    }
}
