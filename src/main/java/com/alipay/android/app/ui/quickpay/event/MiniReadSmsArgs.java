/*
 * Event arguments for reading an SMS: a string map of read settings and the value read.
 * readSuccess stores the value and then passes this object to the listener as both arguments.
 */
package com.alipay.android.app.ui.quickpay.event;

import java.util.Map;

/**
 * 读短信事件的参数：读取规则（rules、temp、tmp_group、read_time），读到的验证码交给监听者
 */
public class MiniReadSmsArgs extends MiniEventArgs {
    private final Map<String, String> mData;
    private final OnElementEventListener mListener;
    private String mSmsValue;

    public MiniReadSmsArgs(ActionType eventType, Map<String, String> data, OnElementEventListener listener) {
        super(eventType);
        mData = data;
        mListener = listener;
    }

    public String getDataByKey(String key) {
        // Returns null for keys that are not in the map.
        return mData.get(key);
    }

    public String getSmsValue() {
        return mSmsValue;
    }

    public void readSuccess(String value) {
        // Stored before the listener is notified, so the listener can read it through getSmsValue.
        mSmsValue = value;
        // With no listener, the value is only stored.
        if (mListener != null) {
            mListener.onEvent(this, this);
        }
    }
}
