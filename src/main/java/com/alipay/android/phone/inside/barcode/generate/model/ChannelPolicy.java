/*
 * Lists the barcode channel policies and maps their string values back to constants, using DEFAULT
 * for any value it does not recognise.
 */
package com.alipay.android.phone.inside.barcode.generate.model;

import android.text.TextUtils;

/**
 * 条码通道策略
 */
public enum ChannelPolicy {
    /**
     * 默认策略
     */
    DEFAULT("default"),
    /**
     * 上次选择策略
     */
    LAST_SELECT("lastSelect");
    private String mValue;

    private ChannelPolicy(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * 解析通道策略，无法识别时返回默认策略
     */
    public static ChannelPolicy parse(String policy) {
        // TextUtils.equals accepts null, so null, empty or unknown input such as "x" gives
        // DEFAULT.
        return TextUtils.equals(policy, DEFAULT.getValue()) ? DEFAULT : (TextUtils.equals(policy,
            LAST_SELECT.getValue()) ? LAST_SELECT : DEFAULT);
    }

}
