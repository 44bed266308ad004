/*
 * Declares five consecutive int constants, implicitly public static final, used as
 * traffic-statistics tags for socket, thread-pool, async, HTTP and other work.
 */
package com.alibaba.wxlib.track;

public interface TrafficStatsConstants {

    /**
     * Socket流量统计TAG
     */
    int NATIVE_SOCKET = 1465399808;
    /**
     * 线程池管理流量统计TAG
     */
    int WXSDK_THREADPOOL_MGR = 1465399809;
    /**
     * 异步任务线程
     */
    int WXSDK_ASYNC = 1465399811;
    /**
     * HTTP请求线程
     */
    int WXSDK_HTTP_THREAD = 1465399810;

    int WXSDK_OTHER = 1465399812;

}
