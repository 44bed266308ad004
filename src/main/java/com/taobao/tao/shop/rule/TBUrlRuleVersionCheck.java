/*
 * Compares major.minor rule versions: checkVersion against the version registered for a bundle,
 * compareVersion between two strings. Both return true only when the majors are equal and the
 * second minor is larger, and give false on empty input, too few parts or a number that fails to
 * parse.
 */
package com.taobao.tao.shop.rule;

import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;

public final class TBUrlRuleVersionCheck {

    /**
     * 传入的版本与bundle注册的版本主版本号相同且次版本号更大时返回true
     *
     * @param bundleName
     * @param version
     */
    public static boolean checkVersion(String bundleName, String version) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(bundleName)) {
            return false;
        }
        boolean isDiff = false;
        // Parts past the second are ignored here, so 1.3.7 counts as 1.3, while compareVersion
        // requires exactly two parts on both sides.
        String v[] = version.trim().split("\\.");
        if (v.length < 2) {
            return false;
        }
        TBBundleUrlRuleInfo bundleInfo = TBBundleUrlRuleRegister.getBundleInfo(bundleName);
        try {
            int y1 = Integer.parseInt(v[0]);
            int y2 = Integer.parseInt(v[1]);

            // Registered 1.2 with input 1.3 gives true; input 1.2 or 2.5 gives false.
            if (bundleInfo.mFirstBitVersion == y1 && bundleInfo.mSecBitVersion < y2) {
                isDiff = true;
            }
        } catch (NumberFormatException e) {
        }
        return isDiff;
    }

    /**
     * v1与v2主版本号相同且v2次版本号更大时返回true
     *
     * @param v1
     * @param v2
     */
    public static boolean compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return false;
        }

        boolean isNewer = false;
        String version1s[] = v1.trim().split("\\.");
        String version2s[] = v2.trim().split("\\.");

        if (version1s.length == 2 && version2s.length == 2) {
            try {
                int y1 = Integer.parseInt(version1s[0]);
                int y2 = Integer.parseInt(version1s[1]);

                int y3 = Integer.parseInt(version2s[0]);
                int y4 = Integer.parseInt(version2s[1]);

                // v1 1.2 with v2 1.5 gives true; v1 1.5 with v2 1.2, or 2.0 against 1.9, gives
                // false.
                if (y1 == y3 && y2 < y4) {
                    isNewer = true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return isNewer;
    }
}
