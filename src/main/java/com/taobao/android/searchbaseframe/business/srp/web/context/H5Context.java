/*
 * Creates an H5Context holding a web view and its activity, and stores it as a view tag on that
 * web view under the libsf_srp_h5_context id. Any code that holds the web view can then fetch the
 * context with getContext.
 */
package com.taobao.android.searchbaseframe.business.srp.web.context;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.htao.android.R;

/**
 * 该容器用于存放一些上下文数据，并通过Tag挂载在WebView上。
 */
public class H5Context extends HybridContext{
    private Context mContext;
    private WVUCWebView mRootView;

    /**
     * Returns null without tagging when the web view is null. Calling it again on the same view
     * replaces the earlier context in the tag.
     */
    public static H5Context attach(WVUCWebView webview, Activity context) {
        if(webview == null) {
            return null;
        }
        H5Context ctx = new H5Context();
        ctx.mRootView = webview;
        ctx.mContext = context;
        webview.setTag(R.id.libsf_srp_h5_context, ctx);
        return ctx;
    }

    public static H5Context getContext(WVUCWebView webview) {
        if(webview == null) {
            return null;
        }
        Object tag = webview.getTag(R.id.libsf_srp_h5_context);
        // A missing tag, or a tag of another type, yields null.
        if(tag instanceof H5Context) {
            return (H5Context) tag;
        }
        return null;
    }
}
