package com.alibaba.taffy.mvc.service.context;

/**
 * TService状态：NONE（-1），CREATED（0），RUNNING（1），PAUSE（2），DESTROY（4）
 *
 */
public class ServiceStatus {
    /**
     * 未创建
     */
    public static final int NONE = -1;

    /**
     * 已经创建
     */
    public static final int CREATED = 0;

    /**
     * 运行中
     */
    public static final int RUNNING = 1;

    /**
     * 暂停中
     */
    public static final int PAUSE = 2;

    /**
     * 已经销毁
     */
    public static final int DESTROY = 4;
}
