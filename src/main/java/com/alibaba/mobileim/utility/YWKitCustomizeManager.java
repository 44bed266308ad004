/*
 * Creates the customizer lazily on first request. The lock makes concurrent first calls share one
 * object, and since nothing else assigns the field, every later call returns that same customizer.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.aop.custom.YWKitCustomizer;

/**
 * 持有Kit的全局定制（YWKitCustomizer），第一次取时创建默认定制
 */
public class YWKitCustomizeManager {

    private static final YWKitCustomizeManager sInstance = new YWKitCustomizeManager();

    private YWKitCustomizer mKitCustomizer;

    public static YWKitCustomizeManager getInstance() {
        return sInstance;
    }

    public synchronized YWKitCustomizer getKitCustomizer() {
        if (mKitCustomizer == null) {
            mKitCustomizer = new YWKitCustomizer();
        }
        return mKitCustomizer;
    }
}
