package com.taobao.pha.core.phacontainer;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

/** The web view of a PHA page: the app's WindVane web view. */
public class PHAWebView extends WVUCWebView {

    public PHAWebView(Context context) {
        super(context);
    }
}
