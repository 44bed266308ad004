/*
 * Formats the process memory figures into one line for crash reports.
 */
package com.alibaba.mobileim.utility;

import android.os.Debug;

/**
 * 内存使用情况（写进崩溃信息）
 */
public class MemoryManager {
    private static final MemoryManager sInstance = new MemoryManager();

    public static MemoryManager getInstance() {
        return sInstance;
    }

    private MemoryManager() {
    }

    /**
     * Java 堆的最大/已分配/空闲字节数和 native 堆的已分配字节数
     */
    public String memStatisticsToString() {
        Runtime runtime = Runtime.getRuntime();
        // Every figure is in bytes and read at call time; javaFree is free space within javaTotal.
        return "javaMax=" + runtime.maxMemory()
                + ",javaTotal=" + runtime.totalMemory()
                + ",javaFree=" + runtime.freeMemory()
                + ",nativeAllocated=" + Debug.getNativeHeapAllocatedSize();
    }
}
