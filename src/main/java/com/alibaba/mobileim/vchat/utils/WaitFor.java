/*
 * Provides up to ten independent one-shot signals, each with its own lock and flag, so one thread
 * can block until another reports an event such as channel creation. A signal sent before anyone
 * waits is kept in the flag and consumed by the next wait, and repeated signals before a wait
 * collapse into one.
 */
package com.alibaba.mobileim.vchat.utils;

/**
 * 同步工具类
 */
public class WaitFor {

    public static final int WAIT_FOR_CHANNEL_CREATED = 0;
    public static final int WAIT_FOR_SINGAL_AVAILABLE = 1;
    private static final int WAIT_FOR_MAX_THRESHOLD = 10;

    private Object[] mAvailableLocks = new Object[WAIT_FOR_MAX_THRESHOLD];
    private boolean[] mAvailableValue = new boolean[WAIT_FOR_MAX_THRESHOLD];

    public WaitFor() {
        for (int i = 0; i < WAIT_FOR_MAX_THRESHOLD; i++) {
            mAvailableLocks[i] = new Object();
        }
    }

    /**
     * 用于等待某个信号的发生.结束form阻塞的方式如下：<br>
     * <ul>
     * <li>调用signal</li>
     * </ul>
     * 需要等待的事件在index限定中，不能超过定义的WAIT_FOR_MAX_THRESHOLD
     *
     * @param index 表示即将等待的事件ID
     */
    public void wait(int index) {
        synchronized (mAvailableLocks[index]) {
            // Looping on the flag guards against spurious wakeups; an interrupt is printed and
            // waiting continues.
            while (!mAvailableValue[index]) {
                try {
                    mAvailableLocks[index].wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Consuming the flag makes the next wait block until a new signal arrives.
            mAvailableValue[index] = false;
        }
    }

    /**
     * 用于通知某个信号的发生
     *
     * @param index 表示发生的事件的ID
     */
    public void signal(int index) {
        synchronized (mAvailableLocks[index]) {
            mAvailableValue[index] = true;
            mAvailableLocks[index].notify();
        }
    }

    /**
     * An out-of-range index returns false here, whereas wait and signal would throw
     * ArrayIndexOutOfBoundsException.
     */
    public boolean isAvailavle(int index) {
        if (index >= 0 && index < mAvailableValue.length) {
            return mAvailableValue[index];
        } else {
            return false;
        }
    }
}
