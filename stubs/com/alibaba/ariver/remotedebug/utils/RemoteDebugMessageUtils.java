// Stand-in for the mini app engine's remote debugging messages (com.alibaba.ariver.remotedebug.utils): a page's network
// events for the IDE's console. This app has no connection to the IDE, so each message goes to the log.
package com.alibaba.ariver.remotedebug.utils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;

public class RemoteDebugMessageUtils {
    private static final String TAG = "RemoteDebugMessage";

    public static void sendNetworkRequest(Page page, Map headers, String method, String url, String requestId, String data) {
        RVLogger.d(TAG, "request " + requestId + ": " + method + " " + url + " " + headers + " " + data);
    }

    public static void sendNetworkResponse(Page page, Map headers, String url, Integer status, String statusText,
                                           String requestId, byte[] body) {
        RVLogger.d(TAG, "response " + requestId + ": " + status + " " + statusText + " " + url + " " + headers);
    }

    public static void sendNetworkError(Page page, String url, Integer status, String statusText, String requestId) {
        RVLogger.d(TAG, "error " + requestId + ": " + status + " " + statusText + " " + url);
    }
}
