/*
 * Treats a null Bundle the same as one with no entries, so isNotEmpty is true only for a non-null
 * Bundle holding a key.
 */
package com.alibaba.taffy.core.util.lang;

import android.os.Bundle;

/**
 * Bundle 工具
 */
public class BundleUtil {

    public static boolean isEmpty(Bundle bundle) {
        return bundle == null || bundle.isEmpty();
    }

    public static boolean isNotEmpty(Bundle bundle) {
        return !isEmpty(bundle);
    }
}
