/*
 * Channel-layer GET request: each of its three constructors passes its arguments straight to the
 * wxlib HttpRequestGet and adds no behaviour of its own.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.wxlib.util.IWxCallback;

import java.util.Map;

/**
 * 通道层的GET请求，即 com.alibaba.wxlib.util.http.HttpRequestGet
 */
public class HttpRequestGet extends com.alibaba.wxlib.util.http.HttpRequestGet {

    public HttpRequestGet(String url) {
        super(url);
    }

    public HttpRequestGet(String url, IWxCallback cb) {
        super(url, cb);
    }

    public HttpRequestGet(String url, Map<String, String> params, IWxCallback cb) {
        super(url, params, cb);
    }
}
