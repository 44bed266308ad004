/*
 * Reports PrefetchX failures to AppMonitor under module PrefetchX. JSModule uses point JSModule
 * and passes detail as the argument, ahead of the error code and message.
 */
package com.alibaba.android.prefetchx;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * PrefetchX 的监控：各模块的成功/失败记到 AppMonitor（模块 PrefetchX，监控点为模块名）
 */
public class PFMonitor {
    private static final String MODULE = "PrefetchX";

    public static class JSModule {
        private static final String POINT = "JSModule";

        public static void fail(String errorCode, String errorMsg, String detail) {
            AppMonitor.Alarm.commitFail(MODULE, POINT, detail, errorCode, errorMsg);
        }
    }
}
