/*
 * Feeds page resource loading events into ResourceMonitor while the tools have run. Each network
 * callback builds an RVResourceModel tagged with a state and hands it to the matching
 * ResourceMonitor method: start for the request, response for the reply and finish when loading
 * ends. One URL can therefore produce three models over its life. Every callback returns without
 * reporting when RVTools.hasRun() is false.
 */
package com.alibaba.ariver.tools.extension;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.extension.ResourceFinishLoadPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptRequestPoint;
import com.alibaba.ariver.resource.api.extension.ResourceReceivedResponsePoint;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.message.RVResourceModel;

import java.util.Map;

import tb.ComponentRegistry;
import tb.ResourceMonitor;

@Keep
public class RVToolsResourceInterceptExtension implements
        PageStartedPoint,
        ResourceFinishLoadPoint,
        ResourceInterceptPoint,
        ResourceInterceptRequestPoint,
        ResourceReceivedResponsePoint {

    private static final String LOG_TAG = "RVTools_RVToolsResourceInterceptExtension";
    private static final boolean ENABLE_INJECT_JS = false;

    static {
        ComponentRegistry.register(1278442747);
        ComponentRegistry.register(752161311);
        ComponentRegistry.register(-285134375);
        ComponentRegistry.register(2036238546);
        ComponentRegistry.register(-1746182115);
        ComponentRegistry.register(699837158);
    }

    /**
     * Returns null on every path. Its only effect is reporting the resource to
     * ResourceMonitor.onIntercept, which receives it even when it is null, because only the
     * logging is guarded.
     */
    @Override
    public Resource intercept(Resource resource) {
        if (!RVTools.hasRun()) {
            return null;
        }

        if (resource != null) {
            RVLogger.d(LOG_TAG, "intercept: " + resource.getUrl());
        }
        ResourceMonitor.getInstance().onIntercept(resource);
        if (resource != null) {
            resource.getUrl();
        }
        return null;
    }

    private boolean isHandleInject(String requestPath) {
        return !TextUtils.isEmpty(requestPath)
                && (requestPath.startsWith("https://appx/af-appx.min.js")
                || requestPath.startsWith("https://appx-ng/af-appx.min.js")
                || requestPath.startsWith("https://appx/web-view.min.js")
                || requestPath.startsWith("https://appx-ng/web-view.min.js"));
    }

    @Override
    public void onStarted(String url) {
        RVLogger.d(LOG_TAG, "onStarted: " + url);
    }

    @Override
    public void onResourceFinishLoad(Page page, String url, long size, long timeStamp) {
        if (!RVTools.hasRun()) {
            return;
        }
        RVResourceModel ariverResource = new RVResourceModel.Builder()
                .setState(RVResourceModel.STATE_FINISH)
                .setPageUrl(page.getPageURI())
                .setUrl(url)
                .setSize2(size)
                .setTimeStamp(timeStamp)
                .build();
        ResourceMonitor.getInstance().onFinish(ariverResource);
    }

    @Override
    public void shouldInterceptRequest(Page page, String requestUrl, String method, Map<String, String> headers, long timeStamp) {
        if (!RVTools.hasRun()) {
            return;
        }

        RVResourceModel ariverResource = new RVResourceModel.Builder()
                .setState(RVResourceModel.STATE_START)
                .setPageUrl(page.getPageURI())
                .setUrl(requestUrl)
                .setTimeStamp(timeStamp)
                .setMethod(method)
                .setHeaders(headers)
                .build();
        ResourceMonitor.getInstance().onRequestStart(ariverResource);
    }

    @Override
    public void onResourceResponse(Page page, String url, int statusCode, Map<String, String> headers, long timeStamp) {
        if (!RVTools.hasRun()) {
            return;
        }
        RVResourceModel ariverResource = new RVResourceModel.Builder()
                .setState(RVResourceModel.STATE_RESPONSE)
                .setPageUrl(page.getPageURI())
                .setUrl(url)
                .setTimeStamp(timeStamp)
                .setStatusCode(statusCode)
                .setHeaders(headers)
                .build();
        ResourceMonitor.getInstance().onResponse(ariverResource);
    }

    @Override
    public void onInitialized() {
        //no-op
    }

    @Override
    public void onFinalized() {
        //no-op
    }

}
