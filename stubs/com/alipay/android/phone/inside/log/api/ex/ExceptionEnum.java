/*
 * Stand-in for the inside SDK's exception log levels (log.api.ex.ExceptionEnum).
 */
package com.alipay.android.phone.inside.log.api.ex;

public enum ExceptionEnum {
    EXCEPTION, CRASH
}
