/*
 * Pairs resource request and response callbacks by URL and reports each load's timing to
 * IDEPanelUtils.reportResource. onResourceRequest stores the start time under the URL;
 * onResourceResponse takes it out and reports it, passing 0 when no start was recorded. The
 * URL-to-time map is the only state and is cleared on finalize.
 */
package com.alibaba.triver.kit.api.idePanel;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tb.ComponentRegistry;

public class ResourceCollectorExtension implements ResourcePerceptionRequestPoint, ResourcePerceptionResponsePoint {

    static {
        ComponentRegistry.register(-1696145807);
        ComponentRegistry.register(-1178257383);
        ComponentRegistry.register(1336171703);
    }

    private static final String logTag = ResourceCollectorExtension.class.getSimpleName();
    /**
     * Keyed only by URL. For two overlapping requests to the same URL, the later start time
     * overwrites the earlier one, the first response consumes it, and the second response reports
     * 0.
     */
    private Map<String, Long> requestStartTimes = new ConcurrentHashMap<String, Long>();

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        requestStartTimes.clear();
    }

    @Override
    public void onResourceResponse(String url, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, long responseTime, long responseDataSize) {
        RVLogger.d(logTag, "onResourceResponse: " + url + " statusCode: " + statusCode);
        // Removing rather than reading keeps the map from growing with answered requests.
        Long requestTime = requestStartTimes.remove(url);
        IDEPanelUtils.reportResource(url, statusCode, requestTime == null ? 0 : requestTime, responseTime, responseDataSize);
    }

    @Override
    public void onResourceRequest(String url, String method, Map<String, String> requestHeaders, long requestTime) {
        RVLogger.d(logTag, "onResourceRequest: " + url);
        // Empty URLs are not recorded; reportResource drops them anyway.
        if (!TextUtils.isEmpty(url)) {
            requestStartTimes.put(url, requestTime);
        }
    }
}
