/*
 * Stand-in for the maker's APM data hub (com.ali.ha.datahub.DataHub): business and A/B test
 * facts that would go to the performance monitor are written to logcat.
 */
package com.ali.ha.datahub;

import android.util.Log;

import java.util.Map;

public class DataHub {

    private static final String TAG = "DataHub";
    private static final DataHub INSTANCE = new DataHub();

    public static DataHub getInstance() {
        return INSTANCE;
    }

    public void publish(String bizName, Map<String, String> properties) {
        Log.d(TAG, "publish " + bizName + " " + properties);
    }

    public void publishABTest(String bizName, Map<String, String> properties) {
        Log.d(TAG, "publishABTest " + bizName + " " + properties);
    }
}
