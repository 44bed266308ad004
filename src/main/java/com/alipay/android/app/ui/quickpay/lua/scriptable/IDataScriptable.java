/*
 * Key-value operations on values of type T, each given the caller's previous value; clear returns
 * a map.
 */
package com.alipay.android.app.ui.quickpay.lua.scriptable;

import java.util.HashMap;

/**
 * 提供给lua的页面间数据读写接口
 */
public interface IDataScriptable<T> {
    T read(String key, T preValue);

    T write(String key, T value, T preValue);

    T remove(String key, T preValue);

    HashMap<String, T> clear();
}
