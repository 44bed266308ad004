package com.alibaba.taffy.net.constant;

/**
 * 响应的来源
 */
public enum ResponseSource {

    /** 来自缓存 */
    CACHE,

    /** 来自过期的缓存 */
    EXPIRED_CACHE,

    /** 来自网络 */
    NETWORK,

}
