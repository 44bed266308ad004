/*
 * Immutable holder pairing the MiniReadSmsArgs of one read-SMS request with the time, as a long,
 * at which that request was sent. Both are fixed at construction and only read afterwards.
 */
package com.alipay.android.app.ui.quickpay.util;

import com.alipay.android.app.ui.quickpay.event.MiniReadSmsArgs;

/**
 * 一次读短信的请求：参数及发起请求（发短信）的时间，只读该时间之后的短信
 */
public class MiniReadSmsBean {
    private final MiniReadSmsArgs mReadSmsArgs;
    private final long mLastReqTime;

    public MiniReadSmsBean(MiniReadSmsArgs readSmsArgs, long lastReqTime) {
        mReadSmsArgs = readSmsArgs;
        mLastReqTime = lastReqTime;
    }

    public MiniReadSmsArgs getReadSmsArgs() {
        return mReadSmsArgs;
    }

    public long getLastReqTime() {
        return mLastReqTime;
    }
}
