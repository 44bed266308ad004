/*
 * Base class for runnable HTTP requests: subclasses implement execute, and run calls it and
 * discards the returned bytes. The user agent and app type are static and shared by all requests.
 * prepareHttpRequest sets them, and subclasses read them when they execute.
 */
package com.alibaba.wxlib.util.http;

import com.alibaba.wxlib.util.IWxCallback;

/**
 * http请求的基类：保存url与回调，以及全局的User-Agent和appId
 */
public abstract class HttpRequest implements Runnable {

    protected static String sUserAgent = "";
    protected static int sAppType;

    protected String url;
    protected IWxCallback jsonInterpret;

    public HttpRequest(IWxCallback callback, String url) {
        this.jsonInterpret = callback;
        this.url = url;
    }

    public static void prepareHttpRequest(String userAgent, int appType) {
        sUserAgent = userAgent;
        sAppType = appType;
    }

    public static int getAppType() {
        return sAppType;
    }

    public abstract byte[] execute();

    @Override
    public void run() {
        execute();
    }

    /** 监控点：去掉协议头的地址 */
    public static class MonitorUrl {
        public String url;
    }

    protected MonitorUrl getMonitorUrl(String url) {
        MonitorUrl monitorUrl = new MonitorUrl();
        monitorUrl.url = url == null ? "" : url.replaceFirst("^[a-zA-Z]+://", "");
        return monitorUrl;
    }
}
