/*
 * Eager singleton holding the single PushListener; a new set replaces the old one, and the
 * volatile field lets other threads see it.
 */
package com.alibaba.tcms;

/**
 * 保存应用设置的推送监听
 */
public class TCMListenerManager {

    private static final TCMListenerManager instance = new TCMListenerManager();

    private volatile PushListener tcmListener;

    public static TCMListenerManager getInstance() {
        return instance;
    }

    public PushListener getTcmListener() {
        return tcmListener;
    }

    public void setTcmListener(PushListener listener) {
        this.tcmListener = listener;
    }
}
