/*
 * Records count log entries: each call builds a CountField, writes its formatted text to the trace
 * logger under the inside tag, then passes the field to LogCollect.
 */
package com.alipay.android.phone.inside.log.count;

import android.text.TextUtils;

import com.alipay.android.phone.inside.log.LogCollect;
import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.count.CountLogger;
import com.alipay.android.phone.inside.log.field.CountField;

/**
 * Class used for 计数日志的实现
 */
public class CountLoggerImpl implements CountLogger {

    static final String TAG = "inside";

    @Override
    public void addCount(String type, String code) {
        // A null or empty type or code drops the entry silently, so addCount("pay", "") neither
        // logs nor collects anything.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
            return;
        }
        CountField countField = new CountField(type, code);
        LoggerFactory.getTraceLogger().info(TAG, "count logger: " + countField.format());
        LogCollect.getInstance().putField(countField);
    }

    @Override
    public void addCount(String type, String code, String... mesage) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
            return;
        }
        // Differs from the two-argument form only in that CountField builds its message from these
        // strings instead of "-".
        CountField countField = new CountField(type, code, mesage);
        LoggerFactory.getTraceLogger().info(TAG, "count logger: " + countField.format());
        LogCollect.getInstance().putField(countField);
    }
}
