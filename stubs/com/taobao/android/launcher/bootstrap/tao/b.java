/*
 * Stand-in for the maker's launcher's bundle registry under its shipped (obfuscated) name, as the
 * image search bundle's activities call it: a bundle's activity names the bundle it belongs to.
 * It hands on to the registry that the app's other bundles call by its plain name.
 */
package com.taobao.android.launcher.bootstrap.tao;

public class b {

    public static void a(String bundleName, String activityName) {
        BundleActivityRegistry.register(bundleName, activityName);
    }
}
