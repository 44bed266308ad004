/*
 * Shared constants: the cache directory path and the base name of the native long-connection
 * network library.
 */
package com.alibaba.wxlib.config;

public class LibConstant {
    /**
     * 缓存目录
     */
    public static final String ALI_PUSH_CACHE_DIRECTION = "/WXIM_CACHE";

    /**
     * 长连接网络库的so名（lib + 名字 + .so）
     */
    public static final String INET_SO = "inet";
}
