package com.taobao.tbpoplayer.util;

import android.app.Activity;

import com.alibaba.poplayer.trigger.page.PageConfigItem;
import com.taobao.tbpoplayer.view.PopLayerWebView;

/**
 * Makes pop layers for the app's own pop-ups.
 */
public final class PopLayerUtil {

    private PopLayerUtil() {
    }

    /** A pop layer showing the url's page with the configuration (extra: more parameters as JSON, or null). */
    public static PopLayerWebView createPoplayerView(Activity activity, String url, PageConfigItem config, String extra) {
        PopLayerWebView view = new PopLayerWebView(activity, config);
        view.getWebView().loadUrl(url);
        return view;
    }
}
