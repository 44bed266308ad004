/*
 * Holds two global static switches: new thread use (default on) and recycling (default off);
 * DelegateConsumerPool checks the recycle flag on every call.
 */
package com.taobao.rxm.common;

public class RxModel4Phenix {
    private static boolean mIsUseNewThread = true;

    private static boolean mIsUseRecycle = false;

    public static void setUseNewThread(boolean isUseNewThread) {
        mIsUseNewThread = isUseNewThread;
    }

    public static boolean isUseNewThread() {
        return mIsUseNewThread;
    }

    public static void setUseRecycle(boolean isUseRecycle) {
        mIsUseRecycle = isUseRecycle;
    }

    public static boolean isUseRecycle() {
        return mIsUseRecycle;
    }
}
