/*
 * Reads a boolean preference even when the key holds a value stored under another type. If the
 * typed read throws, the raw value is read as a string, the key is cleared, and the string is
 * parsed. A null editor leaves the caller's default.
 */
package com.taobao.htao.android.common.utils;

import com.alibaba.taffy.core.config.PreferenceEditor;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;

public class PreferenceAdapter {
    private final static String TAG = PreferenceAdapter.class.getSimpleName();

    public static boolean getBoolean(PreferenceEditor preferenceEditor, String key, boolean defaultValue) {
        if (preferenceEditor == null) {
            TLog.w(TAG, "getBoolean PreferenceEditor is null");
        } else {
            try {
                defaultValue = preferenceEditor.getBoolean(key, defaultValue);
            } catch (Exception e) {
                TLog.w(TAG, "getBoolean convert to boolean failed", e);
                // The raw string is read before the clear, which would otherwise lose it.
                String originValue = preferenceEditor.getString(key, String.valueOf(defaultValue));
                preferenceEditor.clear(key, true);
                if (StringUtil.isNotBlank(originValue)) {
                    try {
                        // Boolean.valueOf is true only for "true" in any case, so other non-blank
                        // text such as "1" gives false, not the default.
                        defaultValue = Boolean.valueOf(originValue);
                    } catch (Exception ex) {
                        TLog.w(TAG, "getBoolean convert to boolean failed", ex);
                    }
                }
            }
        }

        return defaultValue;
    }
}
