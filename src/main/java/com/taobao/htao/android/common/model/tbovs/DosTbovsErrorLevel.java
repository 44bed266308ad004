package com.taobao.htao.android.common.model.tbovs;

/**
 * Declared from most to least severe. Reordering the constants changes ordinal() and compareTo
 * results.
 */
public enum DosTbovsErrorLevel {
    CRITICAL, // 严重错误
    ERROR, // 错误
    WARN // 警告
}
