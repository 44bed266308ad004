/*
 * Callback contract for reporting an image request's statistics on success or failure, with source
 * categories and string keys for implementers.
 */
package com.taobao.phenix.request;

public interface ImageFlowMonitor {
    /**
     * Each source carries a fixed int code: -1 for unknown, then 0 through 4 in declaration order.
     */
    enum FromType {
        FROM_UNKNOWN(-1),
        FROM_NETWORK(0),
        FROM_MEMORY_CACHE(1),
        FROM_DISK_CACHE(2),
        FROM_LARGE_SCALE(3),
        FROM_LOCAL_FILE(4);
        FromType(int value) {
            this.value = value;
        }
        public final int value;
    }

    /**
     * Some strings differ from their constant names, e.g. KEY_READ_DISK_CACHE holds "cacheLookup".
     */
    String KEY_TOTAL_TIME = "totalTime";
    String KEY_WAIT_FOR_MAIN = "waitForMain";
    String KEY_SCHEDULE_TIME = "scheduleTime";
    String KEY_READ_DISK_CACHE = "cacheLookup";
    String KEY_READ_MEMORY_CACHE = "memoryLookup";
    String KEY_NETWORK_CONNECT = "connect";
    String KEY_BITMAP_DECODE = "decode";
    String KEY_BITMAP_SCALE = "scaleTime";
    String KEY_READ_LOCAL_FILE = "localFile";

    void onSuccess(ImageStatistics statistics);

    /**
     * Unlike onSuccess, also receives the Throwable describing the failure.
     */
    void onFail(ImageStatistics statistics, Throwable throwable);
}
