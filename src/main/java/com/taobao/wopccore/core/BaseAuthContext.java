package com.taobao.wopccore.core;

import android.content.Context;

import com.taobao.wopccore.common.ApiType;

/**
 * One call that the licence check looks at: who asks (app key, page), for what, and what the check
 * found.
 */
public abstract class BaseAuthContext {
    public ApiType apiType;
    public String license;
    public boolean needAuth;
    public boolean officialApp;

    public abstract String getDomain();

    public abstract String getAppKey();

    public abstract String getUrl();

    public Context getContext() {
        return null;
    }
}
