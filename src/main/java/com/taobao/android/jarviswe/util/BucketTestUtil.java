package com.taobao.android.jarviswe.util;

import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.taobao.android.jarviswe.JarvisEngine;

/**
 * A device's bucket in a Jarvis scene's A/B test: the same device falls into the same bucket of a
 * test every time.
 */
public class BucketTestUtil {

    private static final int DEFAULT_TOTAL_BUCKETS = 100;

    public static String getUtdid() {
        return JarvisEngine.getInstance().getContext() == null ? null
                : UTDevice.getUtdid(JarvisEngine.getInstance().getContext());
    }

    /** the bucket (0 .. totalBuckets-1) of the device in the test, or -1 without a device id */
    public static int getBucketId(String abtestName, String abtestType, String utdid, String totalBuckets) {
        if (TextUtils.isEmpty(utdid)) {
            return -1;
        }
        int total = ParseUtil.parseInt(totalBuckets, DEFAULT_TOTAL_BUCKETS);
        if (total <= 0) {
            total = DEFAULT_TOTAL_BUCKETS;
        }
        int hash = (utdid + "_" + abtestName + "_" + abtestType).hashCode();
        return (hash & Integer.MAX_VALUE) % total;
    }
}
