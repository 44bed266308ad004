package com.taobao.android.searchbaseframe.net;

/**
 * A plain HTTP GET of one address.
 */
public class HttpNetRequest {
    private final String mUrl;

    public HttpNetRequest(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
