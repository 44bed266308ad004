/*
 * Holds an IUltronInstance fixed at construction together with a string-keyed map of extra values
 * that callers add and later read back by key.
 */
package com.alibaba.android.ultron.event.model;

import android.text.TextUtils;

import com.alibaba.android.ultron.vfw.instance.IUltronInstance;

import java.util.HashMap;
import java.util.Map;

public class CustomSubscriberParserModel {
    IUltronInstance mInstance;
    Map<String, Object> customMap = new HashMap<>();

    public CustomSubscriberParserModel(IUltronInstance instance) {
        mInstance = instance;
    }

    public IUltronInstance getUltronInstance() {
        return mInstance;
    }

    public void addCustomValue(String key, Object value) {
        // Null or empty keys are silently dropped; a repeated key overwrites the earlier value,
        // and a null value is stored as is.
        if (!TextUtils.isEmpty(key)) {
            customMap.put(key, value);
        }
    }

    /**
     * 上层自定义type的时候请慎用 返回值建议为基础类型+String，基础类型可以自动装箱，其他类型请手动转换
     */
    public <T> T getCustomValue(String key) {
        // The cast is unchecked, so a mismatched T fails only where the caller uses the result; an
        // absent key returns null.
        return (T) customMap.get(key);
    }
}
