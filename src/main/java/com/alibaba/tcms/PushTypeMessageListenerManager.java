/*
 * Holds one PushTypeMessageListener in an eagerly created singleton. A new set replaces the
 * previous listener, and null clears it.
 */
package com.alibaba.tcms;

/**
 * 保存应用设置的其他类型推送消息监听
 */
public class PushTypeMessageListenerManager {

    private static final PushTypeMessageListenerManager instance = new PushTypeMessageListenerManager();

    /**
     * volatile, so a listener set on one thread is seen by readers on other threads.
     */
    private volatile PushTypeMessageListener mListener;

    public static PushTypeMessageListenerManager getInstance() {
        return instance;
    }

    public PushTypeMessageListener getPushTypeMessageListener() {
        return mListener;
    }

    public void setPushTypeMessageListener(PushTypeMessageListener listener) {
        mListener = listener;
    }
}
