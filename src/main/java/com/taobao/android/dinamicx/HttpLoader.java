/*
 * Fetches a template URL synchronously and returns the body bytes, or null on failure. When the
 * content-length check fails, it also counts the failure through the monitor service if one is
 * available.
 */
package com.taobao.android.dinamicx;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.taobao.android.AliMonitorInterface;
import com.taobao.android.AliMonitorServiceFetcher;
import com.taobao.android.dinamic.tempate.manager.TemplateCache;

public class HttpLoader implements TemplateCache.HttpLoader {

    @Override
    public byte[] loadUrl(String url) {
        byte[] body = null;
        Request httpRequest = new RequestImpl(url);
        // Asks the network layer to verify the body length; the branch below treats status -206 as
        // that check failing.
        httpRequest.setExtProperty("CheckContentLength", "true");

        DegradableNetwork degradableNetwork = new DegradableNetwork(null);
        Response httpResponse = degradableNetwork.syncSend(httpRequest, null);

        // Only a 200 response with a non-empty body counts as success; an empty or missing body
        // yields null.
        if (httpResponse.getStatusCode() == 200 && httpResponse.getBytedata() != null && httpResponse.getBytedata().length > 0) {
            body = httpResponse.getBytedata();
        } else if (httpResponse.getStatusCode() == -206) {
            // content length check failed
            AliMonitorInterface traceService = AliMonitorServiceFetcher.getMonitorService();
            if (traceService != null) {
                traceService.counter_commit("Dinamic", "DownloadTemplateError", 1D);
            }
        }

        return body;
    }
}
