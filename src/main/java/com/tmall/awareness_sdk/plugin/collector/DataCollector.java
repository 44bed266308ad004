/*
 * Passes an already-fetched string value to the callback unchanged under the request's name, and
 * answers every direct fetch with error code -1; init and release do nothing and the default
 * period is 0.
 */
package com.tmall.awareness_sdk.plugin.collector;

import android.support.annotation.Keep;

import com.tmall.awareness_sdk.rule.AbsCollector;

import tb.CollectorParams;
import tb.TriggerLogger;

@Keep
public class DataCollector extends AbsCollector {

    private static final String TAG = "DataCollector";

    @Override
    public void onFetchDataSucceed(CollectorParams params, String value, FetchCallback callback) {
        callback.onSuccess(params.name, value);
        TriggerLogger.log(TAG, "onFetchDataSucceed: " );
    }

    @Override
    public void onFetchData(CollectorParams params, FetchCallback callback) {
        // Every name fails here, whatever it is, so a value reaches the callback only through
        // onFetchDataSucceed.
        callback.onError(params.name, -1);
        TriggerLogger.log(TAG, "onFetchData: " );
    }

    @Override
    public void init() {

    }

    public void release() {

    }

    @Override
    public long getDefaultPeriod() {
        return 0;
    }
}
