/*
 * Sends the device info report off the calling thread through a lazily created singleton, so
 * reportAlipayInfo can be called from the UI thread: the work is handed to BackgroundExecutor.
 */
package com.ali.user.mobile.app.common.init;

import com.ali.user.mobile.app.report.ReportDeviceService;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.utils.BackgroundExecutor;

/**
 * 打开登录页时在后台把本机设备信息同步到支付宝网关
 */
public class SDKReport {
    private static final String TAG = "login.SDKReport";
    private static SDKReport sInstance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized SDKReport getInstance() {
        if (sInstance == null) {
            sInstance = new SDKReport();
        }
        return sInstance;
    }

    public void reportAlipayInfo() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException from the report is logged and swallowed so it does not escape
                // into the executor's thread.
                try {
                    new ReportDeviceService().reportDeviceInfo();
                } catch (RuntimeException e) {
                    AliUserLog.e(TAG, e);
                }
            }
        });
    }
}
