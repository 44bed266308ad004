/*
 * Static get and set of string and int preferences that forward each call to IMPrefsTools with the
 * application context taken from SysUtil.sApp.
 */
package com.alibaba.mobileim.channel.util;

import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 与账号无关的简单键值存储
 */
public class SimpleKVStore {

    public static String getStringPrefs(String key) {
        return IMPrefsTools.getStringPrefs(SysUtil.sApp, key);
    }

    public static void setStringPrefs(String key, String value) {
        IMPrefsTools.setStringPrefs(SysUtil.sApp, key, value);
    }

    /**
     * The value for a missing key is whatever IMPrefsTools returns by default; the overload below
     * lets the caller choose it.
     */
    public static int getIntPrefs(String key) {
        return IMPrefsTools.getIntPrefs(SysUtil.sApp, key);
    }

    public static int getIntPrefs(String key, int defValue) {
        return IMPrefsTools.getIntPrefs(SysUtil.sApp, key, defValue);
    }

    public static void setIntPrefs(String key, int value) {
        IMPrefsTools.setIntPrefs(SysUtil.sApp, key, value);
    }
}
