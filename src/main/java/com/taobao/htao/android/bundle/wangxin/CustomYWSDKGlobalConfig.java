/*
 * Adjusts the IM SDK's global configuration by turning off the shortcut badger, the only setting
 * it overrides.
 */
package com.taobao.htao.android.bundle.wangxin;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

public class CustomYWSDKGlobalConfig extends YWSDKGlobalConfig {
    public CustomYWSDKGlobalConfig(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean enableShortcutBadger() {
        return false;
    }
}
