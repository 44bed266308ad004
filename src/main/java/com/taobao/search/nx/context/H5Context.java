/*
 * Ties a hybrid context to a WVUCWebView by storing it as a view tag, so code holding only the web
 * view can later find it and its Activity; its pre-request type is "h5".
 */
package com.taobao.search.nx.context;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.htao.android.R;

public class H5Context extends HybridContext {
    private WVUCWebView mRootView;
    private Context mContext;

    public static H5Context attach(WVUCWebView webView, Activity context) {
        if (webView == null) {
            return null;
        }
        H5Context h5Context = new H5Context();
        h5Context.mRootView = webView;
        h5Context.mContext = context;
        // This tag id is the only link back from the web view, and getContext reads the same id.
        webView.setTag(R.id.tbsearch_nx_context, h5Context);
        return h5Context;
    }

    public static H5Context getContext(WVUCWebView webView) {
        if (webView == null) {
            return null;
        }

        Object o = webView.getTag(R.id.tbsearch_nx_context);
        return o instanceof H5Context ? (H5Context) o : null;
    }

    @Override
    protected String getPreRequestType() {
        return "h5";
    }

    @Override
    public Context getAndroidContext() {
        return mContext;
    }

}
