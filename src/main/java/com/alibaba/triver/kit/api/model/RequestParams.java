package com.alibaba.triver.kit.api.model;

import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

/**
 * A gateway request of a mini app: its API, version, whether it needs a signed-in user, extra headers, and the
 * parameters that {@link #toMap()} gives. The app id and start parameters are those of the mini app that sends it.
 */
public abstract class RequestParams implements Serializable {
    public String api;
    public String version;
    public boolean needLogin;
    public Map<String, String> headers;

    private final String appId;
    private final Bundle startParams;

    public RequestParams(String appId, Bundle startParams) {
        this.appId = appId;
        this.startParams = startParams;
    }

    public String getAppId() {
        return appId;
    }

    public Bundle getStartParams() {
        return startParams;
    }

    public abstract Map<String, Object> toMap();
}
