package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host's choice of a mini app page's title bar and loading views; the title view asks it for the bar's height
 * (with the status bar) of a page, or of no page yet. Its implementation is the kit's PageLoadProxyImpl.
 */
@DefaultImpl("com.alibaba.triver.kit.impl.PageLoadProxyImpl")
public interface IPageLoadProxy extends Proxiable {
    int getDefaultTitleBarHeight(Context context, Page page);
}
