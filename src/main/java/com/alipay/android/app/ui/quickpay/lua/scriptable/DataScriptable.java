/*
 * Keeps values in a string-keyed map guarded by one ReentrantLock, so lookups and changes from
 * different threads each act on the map as a whole. A null or empty key never touches the map, and
 * the caller's preValue comes straight back. Changes report the value stored before the call, or
 * null when the key was absent. Lookups fall back to preValue only for a missing key. Clearing
 * hands back a snapshot of every entry and empties the map in a single locked step.
 */
package com.alipay.android.app.ui.quickpay.lua.scriptable;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 轻量级传输数据实现类
 * 
 * 
 */
public class DataScriptable<T> implements IDataScriptable<T> {
    private Lock lock = new ReentrantLock();
    private HashMap<String, T> dataMap;

    public DataScriptable() {
        dataMap = new HashMap<String, T>();
    }

    /**
     * 根据key读取对应的值
     */
    @Override
    public T read(String key, T preValue) {
        if (key == null || "".equals(key)) {
            return preValue;
        }
        lock.lock();
        T value = null;
        try {
            // containsKey separates a key stored with a null value, which returns null, from a
            // missing key, which returns preValue.
            if (dataMap.containsKey(key)) {
                value = dataMap.get(key);
            }
            else {
                value = preValue;
            }

        }
        finally {
            lock.unlock();
        }
        return value;

    }

    /**
     * 写入对应的值，并且反馈写入之前的值
     */
    @Override
    public T write(String key, T value, T preValue) {
        if (key == null || "".equals(key)) {
            return preValue;
        }
        lock.lock();
        try {
            // The incoming preValue is replaced here, so it only matters for a null or empty key.
            // Example: after write("a", 1, x), write("a", 2, 9) returns 1; on a fresh map the same
            // call returns null.
            if (dataMap.containsKey(key)) {
                preValue = dataMap.get(key);
            }
            else {
                preValue = null;
            }

            dataMap.put(key, value);
        }
        finally {
            lock.unlock();
        }
        return preValue;
    }

    /**
     * 删除根据对应key对应的值
     */
    @Override
    public T remove(String key, T preValue) {
        if (key == null || "".equals(key)) {
            return preValue;
        }
        lock.lock();
        try {
            // As in write, a missing key gives null rather than the caller's preValue.
            if (dataMap.containsKey(key)) {
                preValue = dataMap.get(key);
            }
            else {
                preValue = null;
            }
            dataMap.remove(key);
        }
        finally {
            lock.unlock();
        }

        return preValue;
    }

    @Override
    public HashMap<String, T> clear() {
        // Copying into a new map before clearing keeps the returned entries intact after the clear
        // and apart from later writes.
        HashMap<String, T> map = new HashMap<String, T>();
        lock.lock();
        try {
            map.putAll(dataMap);
            dataMap.clear();
        }
        finally {
            lock.unlock();
        }
        return map;
    }

}
