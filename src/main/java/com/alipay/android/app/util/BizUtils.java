/*
 * Turns a business id string into an int: its String hash code, or 0 when null or empty.
 */
package com.alipay.android.app.util;

import android.text.TextUtils;

public class BizUtils {

    /**
     * 根据给定字符串生成业务id，空串返回0
     * @return
     */
    public synchronized static int getBizId(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return 0;
        }
        return bizId.hashCode();
    }
}
