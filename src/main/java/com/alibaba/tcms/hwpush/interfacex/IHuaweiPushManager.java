package com.alibaba.tcms.hwpush.interfacex;

import android.content.Context;

/**
 * 华为推送插件
 */
public interface IHuaweiPushManager {

    boolean isSupportHWPush();

    void init(Context context);
}
