/*
 * Lazily created process-wide singleton holding a network-error flag and code, which its setters
 * overwrite.
 */
package com.alipay.android.app.ui.quickpay.util;

/**
 * 最近一次请求的网络错误状态，结果页据此给出结果码
 */
public class ResultCodeInstance {
    private static ResultCodeInstance sInstance;

    private boolean mNetError;
    private String mNetErrorCode = "";

    public static synchronized ResultCodeInstance getInstance() {
        // getInstance is synchronized so that concurrent first calls create a single instance, but
        // the setters are not synchronized.
        if (sInstance == null) {
            sInstance = new ResultCodeInstance();
        }
        return sInstance;
    }

    public void setNetError(boolean netError) {
        mNetError = netError;
    }

    public void setNetErrorCode(String netErrorCode) {
        mNetErrorCode = netErrorCode;
    }
}
