/*
 * An eagerly created singleton holding a 3000 ms default timeout and a Random seeded with the
 * current time.
 */
package com.taobao.taobao.monitor.watchdog;

import java.util.Random;

/**
 * 变形的看门狗
 *
 */
public class WatchDog {
    public static final WatchDog INSTANCE = new WatchDog();
    public static final long DEFAULT_TIMEOUT = 3000L;//毫秒
    private final Random random = new Random(System.currentTimeMillis());


    private WatchDog() {
    }
}
