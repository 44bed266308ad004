/*
 * Holds a single static AtomicInteger, starting at zero, shared across the class.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicCounter {

    private static AtomicInteger value = new AtomicInteger();
}
