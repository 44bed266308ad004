package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import tb.TriverPage;

/**
 * Opens a URL that a mini app hands out (a page of the app, a link) through the host app's router; the app's
 * {@code MiniAppRouterProxyImpl} uses Nav.
 */
@DefaultImpl("com.taobao.global.proxy.MiniAppRouterProxyImpl")
public interface IRouterProxy extends Proxiable {
    void openURL(Context context, TriverPage page, String uri, Bundle params, Bundle options);
}
