package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.model.ErrorInfo;

import tb.LoadingView;
import tb.TriverApp;
import tb.TriverPage;
import tb.TriverWidget;

/**
 * The host's choice of a mini app page's title bar and loading views; the title view asks it for the bar's height
 * (with the status bar) of a page's app, or of no app yet; the app load proxy asks it for an app's bar. Its implementation is the pub kit's PubPageLoadProxyImpl (on the kit's PageLoadProxyImpl).
 */
@DefaultImpl("com.alibaba.triver.kit.pub.impl.PubPageLoadProxyImpl")
public interface IPageLoadProxy extends Proxiable {
    TriverWidget getTitleBar(Context context, TriverApp app);

    TriverWidget attachPage(TriverWidget titleBar, TriverPage page);

    int getDefaultTitleBarHeight(Context context, TriverApp app);

    LoadingView getLoadingView(Context context, TriverPage page);

    View getErrorView(Context context, TriverPage page, ErrorInfo errorInfo);
}
