package com.alibaba.taffy.net.cache;

/**
 * 完成请求与缓存的交互任务
 */
public class CacheDispatcher {

    /** 缓存 */
    private Cache cache;

}
