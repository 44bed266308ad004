package com.taobao.search.rainbow;

import com.taobao.orange.OrangeConfig;
import com.taobao.search.common.util.SearchPreferenceManager;

/**
 * The search module's A/B tests: the bucket of each test comes from the remote config's "rainbow"
 * group; the page reports the bucket ids with its tracking.
 */
public class Rainbow {

    static final String KEY_BUCKET_IDS = "rainbow_bucket_ids";

    static final String CONFIG_GROUP = "rainbow";

    /** The bucket of the named test, "" while the config names none. */
    public static String loadTestValueFromConfig(String testName) {
        return OrangeConfig.getInstance().getConfig(CONFIG_GROUP, testName, "");
    }

    /** The bucket ids kept from the last test config, "" while none is kept. */
    public static String getBucketIdsFromCache() {
        return SearchPreferenceManager.getString(KEY_BUCKET_IDS, "");
    }
}
