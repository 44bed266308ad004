/*
 * Abstract channel-layer HTTP request whose constructor hands the callback and url straight to the
 * wxlib base class.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.wxlib.util.IWxCallback;

/**
 * 通道层的http请求，与 com.alibaba.wxlib.util.http.HttpRequest 共用全局设置
 */
public abstract class HttpRequest extends com.alibaba.wxlib.util.http.HttpRequest {

    public HttpRequest(IWxCallback callback, String url) {
        super(callback, url);
    }
}
