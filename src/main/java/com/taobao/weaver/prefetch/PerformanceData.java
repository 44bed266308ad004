package com.taobao.weaver.prefetch;

/**
 * The timing record that a prefetched answer carries (none is filled in this app).
 */
public class PerformanceData {
}
