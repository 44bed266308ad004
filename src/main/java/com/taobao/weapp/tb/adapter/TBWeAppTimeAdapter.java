/*
 * Supplies the WeApp time adapter with the server time kept by TimestampSynchronizer, returned
 * unchanged.
 */
package com.taobao.weapp.tb.adapter;

import com.taobao.taobaocompat.lifecycle.TimestampSynchronizer;
import com.taobao.weapp.adapter.WeAppTimeAdapter;

/**
 * 服务器时间适配器实现
 */
public class TBWeAppTimeAdapter implements WeAppTimeAdapter {
    @Override
    public long getServerTime() {
        return TimestampSynchronizer.getServerTime();
    }
}
