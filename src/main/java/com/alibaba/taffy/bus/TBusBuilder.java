/*
 * Holds the one process-wide TBus, created when the class loads.
 */
package com.alibaba.taffy.bus;

/**
 * 全局事件总线的入口
 */
public class TBusBuilder {

    private static final TBus instance = new TBus();

    private TBusBuilder() {
    }

    public static TBus instance() {
        return instance;
    }
}
