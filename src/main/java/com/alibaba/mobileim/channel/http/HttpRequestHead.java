/*
 * Channel-layer HEAD request whose one constructor passes the url straight to the wxlib class.
 */
package com.alibaba.mobileim.channel.http;

/**
 * 通道层的HEAD请求，即 com.alibaba.wxlib.util.http.HttpRequestHead
 */
public class HttpRequestHead extends com.alibaba.wxlib.util.http.HttpRequestHead {

    public HttpRequestHead(String url) {
        super(url);
    }
}
