/*
 * Supplies two values: "time" is the current epoch time in milliseconds as a long, and "dayOfYear"
 * is the Calendar day of the year as an int. onFetchData reads the live value, hands it to
 * updateDatabase and then reports it. onFetchDataSucceed turns a stored string back into the
 * matching typed value. Any other name yields null in both paths.
 */
package com.tmall.awareness_sdk.plugin.collector;

import android.support.annotation.Keep;

import com.tmall.awareness_sdk.rule.AbsCollector;

import java.util.Calendar;

import tb.CollectorParams;
import tb.TriggerLogger;

/**
 * Time采集器
 *
 */
@Keep
public class TimeCollector extends AbsCollector {
    private static final String TAG = "TimeCollector";
    private static final String TYPE_TIME = "time";
    private static final String TYPE_DAY_OF_YEAR = "dayOfYear";

    @Override
    public void init() {

    }

    @Override
    public void onFetchDataSucceed(CollectorParams params, String value, FetchCallback callback) {
        Object object = null;
        if (params.name.equals(TYPE_TIME)) {
            // The stored text must be numeric, e.g. "1700" becomes 1700L; otherwise parseLong
            // throws NumberFormatException.
            object = Long.parseLong(value);
        } else if (params.name.equals(TYPE_DAY_OF_YEAR)) {
            object = Integer.parseInt(value);
        }
        callback.onSuccess(params.name, object);
    }

    @Override
    public void onFetchData(CollectorParams params, FetchCallback callback) {
        Object object = null;
        if (params.name.equals(TYPE_TIME)) {
            object = System.currentTimeMillis();
            TriggerLogger.log(TAG, "timeCollector fetchData: " + object);
        } else if (params.name.equals(TYPE_DAY_OF_YEAR)) {
            object = getDayOfYear();
            TriggerLogger.log(TAG, "day of year is : " + object);
        }

        // This runs even when callback is null, so a fetch without a callback still records the
        // value, and an unknown name passes null here.
        updateDatabase(params.name, object);

        if ( callback != null ) {
            callback.onSuccess(params.name, object);
        }
    }

    private int getDayOfYear() {
        // Uses the default time zone, so 1 January gives 1 and 31 December gives 365 or 366.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public void release() {

    }

    @Override
    public long getDefaultPeriod() {
        // 300000 ms is five minutes.
        return 300000;
    }
}
