/*
 * Each call starts a new thread named inside_server_time, which runs the server-time service with
 * an empty bundle and no callback, so a missing service is dropped without notice.
 */
package com.alipay.android.phone.inside.barcode.util;

import android.os.Bundle;

import com.alipay.android.phone.inside.barcode.plugin.BarcodePlugin;
import com.alipay.android.phone.inside.framework.service.ServiceExecutor;

/**
 * 在后台同步服务器时间
 */
public class ServerTimeSyncUtil {

    public static void startSyncServerTime() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceExecutor.startService(BarcodePlugin.SERVICE_AYNC_SERVER_TIME, new Bundle());
            }
        }, "inside_server_time").start();
    }
}
