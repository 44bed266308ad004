/*
 * Stand-in for the inside SDK's count log interface (log.api.count.CountLogger).
 */
package com.alipay.android.phone.inside.log.api.count;

public interface CountLogger {
    void addCount(String type, String code);

    void addCount(String type, String code, String... mesage);
}
