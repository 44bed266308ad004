/*
 * Thread-type codes for services; isMainThread is true only for MAIN (0), so any other value
 * counts as background.
 */
package com.alibaba.taffy.mvc.service.context;

/**
 * TService线程类型：主线程和后台线程
 *
 */
public class ServiceThreadType {
    public static final int MAIN = 0;
    public static final int BACKGROUND = 1;

    public static boolean isMainThread(int threadType) {
        return threadType == MAIN;
    }
}
