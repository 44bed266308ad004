package com.alibaba.tcms.utils;

import com.alibaba.tcms.service.TCMSService;

/**
 * tcms进程中按服务端时间偏移校正后的时间
 */
public class TcmsTimeUtils {

    public static long getServerTimeInMillis() {
        return System.currentTimeMillis() + TCMSService.sServerTimeOffset;
    }

    public static long getServerTimeInSec() {
        return getServerTimeInMillis() / 1000;
    }
}
