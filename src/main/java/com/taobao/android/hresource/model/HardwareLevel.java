package com.taobao.android.hresource.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 硬件等级
 */

@Retention(RetentionPolicy.SOURCE)
public @interface HardwareLevel {
    /**
     * 无硬件能力
     */
    public static final int LEVEL_0 = 0;
    /**
     * 一般硬件能力
     */
    public static final int LEVEL_1 = 1;
    /**
     * 中等硬件能力
     */
    public static final int LEVEL_2 = 2;
    /**
     * 强硬件能力
     */
    public static final int LEVEL_3 = 3;
}
