/*
 * Holds one runtime sample (CPU rate, memory rate and memory size) plus the measure names
 * MonitorUtil.Page.commit reports it under.
 */
package com.taobao.htao.android.common.monitor;

/**
 * TrackInfo for App Runtime
 */
public class AppRuntimeTrackInfo {
    public static final String CPU_RATE = "cpu_rate";
    public static final String MEMORY_RATE = "memory_rate";
    public static final String MEMORY_SIZE = "memory_size";

    public String name;
    public long memorySize = 0;
    public float cpuRate = 0;
    public float memoryRate = 0;
}
