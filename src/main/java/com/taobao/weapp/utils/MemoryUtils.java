/*
 * Reads heap limits from the Java Runtime and returns fixed fallback values when a query throws.
 * getTotalMemory() caches the maximum heap size. The three constants are 32, 64 and 128 MB.
 */
package com.taobao.weapp.utils;

public class MemoryUtils {
    public static final long HIGH_MEMROY = 134217728;
    public static final long LOW_MEMORY = 33554432;
    public static final long MEDIUM_MEMORY = 67108864;
    protected static long sTotalMemory = 0;

    public static long totalHeapMemroy() {
        long freeMemroy = LOW_MEMORY;
        try {
            return Runtime.getRuntime().maxMemory();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return freeMemroy;
        }
    }

    public static long freeHeapMemory() {
        long freeMemory = 1048576;
        try {
            // Computes how far the heap can still grow: maxMemory minus totalMemory. Space that is
            // free inside the current heap is not counted. The fallback of 1048576 bytes is 1 MB.
            return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return freeMemory;
        }
    }

    public static long getTotalMemory() {
        // A value of zero means not yet read, so maxMemory is queried once and then reused.
        if (sTotalMemory == 0) {
            sTotalMemory = Runtime.getRuntime().maxMemory();
        }
        WeAppLogUtils.print("WeAppMemory totalMemory is ", String.valueOf((sTotalMemory / 1024) / 1024), "mb");
        return sTotalMemory;
    }
}
