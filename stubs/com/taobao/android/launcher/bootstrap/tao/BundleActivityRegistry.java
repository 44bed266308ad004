/*
 * Stand-in for the maker's launcher's bundle registry (com.taobao.android.launcher): a bundle's
 * activity names the bundle it belongs to. This app ships its bundles in one package, so the
 * registry only keeps the names.
 */
package com.taobao.android.launcher.bootstrap.tao;

import java.util.HashMap;
import java.util.Map;

public class BundleActivityRegistry {
    private static final Map<String, String> BUNDLES = new HashMap<String, String>();

    public static synchronized void register(String bundleName, String activityName) {
        BUNDLES.put(activityName, bundleName);
    }
}
