/*
 * Stand-in for the Weex SDK page instance (com.taobao.weex.WXSDKInstance): the page that a Weex
 * module serves; here it holds its Android context, bundle url and id (nothing renders).
 */
package com.taobao.weex;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sIds = new AtomicInteger();

    private final Context mContext;
    private final String mInstanceId = String.valueOf(sIds.incrementAndGet());
    private String mBundleUrl;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }
}
