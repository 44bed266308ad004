/*
 * Channel-layer POST request: both constructors forward their arguments, in the order received, to
 * the wxlib HttpRequestPost.
 */
package com.alibaba.mobileim.channel.http;

import com.alibaba.wxlib.util.IWxCallback;

import java.util.Map;

/**
 * 通道层的POST请求，即 com.alibaba.wxlib.util.http.HttpRequestPost
 */
public class HttpRequestPost extends com.alibaba.wxlib.util.http.HttpRequestPost {

    public HttpRequestPost(Map<String, String> params, String url) {
        super(params, url);
    }

    /**
     * This form also takes file parameters and a callback; in both forms the params map comes
     * first and the url last.
     */
    public HttpRequestPost(Map<String, String> params, Map<String, String> fileParams, IWxCallback callback,
                           String url) {
        super(params, fileParams, callback, url);
    }
}
