/*
 * Singleton wrapper over one SharedPreferences file opened with MODE_MULTI_PROCESS so that the
 * main and tcms processes read each other's writes. Each put uses commit, which writes
 * synchronously on the calling thread. Every get reads from the same file, and every call needs a
 * Context to open it.
 */
package com.alibaba.wxlib.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 跨进程（主进程与tcms进程）共用的持久化存储
 */
public class PersistManager {

    private static final String PERSIST_NAME = "wxlib_persist";

    private static final PersistManager instance = new PersistManager();

    public static PersistManager getInstance() {
        return instance;
    }

    /**
     * The file is looked up again on each call; with MODE_MULTI_PROCESS the platform can reload it
     * there if another process changed it.
     */
    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PERSIST_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }

    public int getInteger(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    /**
     * Removes every key in this shared file, for both processes that use it.
     */
    public void clearPersist(Context context) {
        getPrefs(context).edit().clear().commit();
    }
}
