package com.taobao.pha.core.mtop;

import java.util.HashMap;
import java.util.Map;

/** A page's mtop request as its JSON gives it. */
public class MtopParams {
    public String apiName;
    public String version;
    public boolean post;
    public String dataType;
    public boolean needEcode;
    public int secType;
    public String ttid;
    /** ms to wait for the network after a cached answer */
    public long timeout;
    public String sessionOption;
    public String data;
    private final Map<String, String> dataParams = new HashMap<>();
    private Map<String, String> headers;

    public void addParam(String key, String value) {
        dataParams.put(key, value);
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
