package com.taobao.wopccore.network;

import java.util.HashMap;

/**
 * The parameters of an open-platform gateway request and whether it needs the user's session and ecode. A request
 * gives its parameters by {@link #getParams()}, or by {@link #toParams()}, which getParams hands on.
 */
public abstract class RequestConfig {
    public boolean needEcode = false;
    public boolean needSession = false;

    public HashMap<String, String> toParams() {
        return new HashMap<>();
    }

    public HashMap<String, String> getParams() {
        return toParams();
    }
}
