package com.taobao.search.rainbow;

import com.taobao.search.common.util.SearchPreferenceManager;

/** The search module's A/B buckets that the page reports with its tracking. */
public class Rainbow {

    static final String KEY_BUCKET_IDS = "rainbow_bucket_ids";

    /** The bucket ids kept from the last test config, "" while none is kept. */
    public static String getBucketIdsFromCache() {
        return SearchPreferenceManager.getString(KEY_BUCKET_IDS, "");
    }
}
