/*
 * Registry of each bundle's rule-file info, keyed by bundle name, that other code looks up for a
 * bundle's info or its baseline version. It is a static, thread-safe map, so one registration
 * serves the whole process.
 */
package com.taobao.tao.shop.rule;

import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundles that have url rules, by name.
 */
public class TBBundleUrlRuleRegister {

    public static final String BUNDLE_SHOP = "shop";

    public static final String BUNDLE_HUICHANG = "huichang";

    /**
     * A ConcurrentHashMap rejects null keys and values, so the null guards in putBundleInfo and
     * getBundleInfo keep it from throwing.
     */
    private static final Map<String, TBBundleUrlRuleInfo> sBundles = new ConcurrentHashMap<>();

    /**
     * An info without a bundle name is dropped. A second info for the same name replaces the
     * first.
     */
    public static void putBundleInfo(TBBundleUrlRuleInfo info) {
        if (info != null && info.mBundleName != null) {
            sBundles.put(info.mBundleName, info);
        }
    }

    public static TBBundleUrlRuleInfo getBundleInfo(String bundleName) {
        return bundleName == null ? null : sBundles.get(bundleName);
    }

    public static String getBaseLineVersion(String bundleName) {
        TBBundleUrlRuleInfo info = getBundleInfo(bundleName);
        return info == null ? null : info.mBaseLineVersion;
    }
}
