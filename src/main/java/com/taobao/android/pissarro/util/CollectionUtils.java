/*
 * Treats null the same as an empty collection, so callers skip a null check.
 */
package com.taobao.android.pissarro.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
