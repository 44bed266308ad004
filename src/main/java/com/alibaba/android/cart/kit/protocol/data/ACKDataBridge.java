/*
 * Keeps a shared registry of named data sources and lets callers read a key from a named source,
 * falling back to a supplied default when the source or value is absent.
 */
package com.alibaba.android.cart.kit.protocol.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class ACKDataBridge {

    public static final String KEY_SPM_DATA_SOURCE = "spm_data_source";
    public static final String KEY_SPM_DATA_SOURCE_SPMA = "spm_data_source_spma";
    public static final String KEY_SPM_DATA_SOURCE_SPMB = "spm_data_source_spmb";

    /**
     * One static map shared by every caller, keyed by source name; a later addSource with the same
     * name replaces the earlier source.
     */
    private static Map<String, IACKDataSource> sDataSource = new HashMap<String, IACKDataSource>();

    /**
     * A null source is ignored, so it can neither register nor clear an existing entry under that
     * name.
     */
    public static void addSource(String name, @Nullable IACKDataSource dataSource) {
        if (dataSource != null) {
            sDataSource.put(name, dataSource);
        }
    }

    /**
     * Example: get("cart", KEY_SPM_DATA_SOURCE_SPMA, "a") returns "a" when no source is named
     * "cart" or when that source yields null for the key.
     */
    public static <V> V get(@NonNull String sourceName, @NonNull String key, V defaultFirst) {
        IACKDataSource dataSource = sDataSource.get(sourceName);
        if (dataSource != null) {
            // The cast is unchecked, so a value of the wrong type fails only where the caller uses
            // it as V.
            V value = (V) dataSource.get(key);
            if (value != null) {
                return value;
            }
        }
        return defaultFirst;
    }
}
