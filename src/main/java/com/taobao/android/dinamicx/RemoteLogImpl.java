/*
 * Forwards info and error remote debug logs to the log service fetched once at construction.
 * Messages are dropped when no service was available.
 */
package com.taobao.android.dinamicx;

import com.taobao.android.AliLogInterface;
import com.taobao.android.AliLogServiceFetcher;
import com.taobao.android.dinamic.log.IDinamicRemoteDebugLog;

public class RemoteLogImpl implements IDinamicRemoteDebugLog {
    private AliLogInterface logService = null;

    public RemoteLogImpl() {
        logService = AliLogServiceFetcher.getLogService();
    }

    @Override
    public void logi(String module, String tag, String message) {
        // The service is never fetched again, so a null found at construction stays null for this
        // instance.
        if (logService != null) {
            logService.logi(module, tag, message);
        }
    }

    @Override
    public void loge(String module, String tag, String message) {
        if (logService != null) {
            logService.loge(module, tag, message);
        }
    }
}
