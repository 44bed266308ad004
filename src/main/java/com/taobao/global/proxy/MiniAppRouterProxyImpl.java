/*
 * Opens a URL through Nav and retries once with allowEscape when the first attempt returns false.
 * From an Activity context both attempts start the page for result with request code 1311; other
 * contexts navigate without a request code. params become extras and options become navigation
 * options.
 */
package com.taobao.global.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.taobao.android.nav.Nav;

import tb.ComponentRegistry;
import tb.TriverPage;

public class MiniAppRouterProxyImpl implements IRouterProxy {

    static {
        ComponentRegistry.register(2066251125);
        ComponentRegistry.register(-2110484127);
    }

    @Override
    public void openURL(Context context, TriverPage page, String uri, Bundle params, Bundle options) {
        if (context instanceof Activity) {
            if (!Nav.from(context).withOptions(options).withExtras(params).forResult(1311).toUri(uri)) {
                Nav.from(context).withOptions(options).withExtras(params).forResult(1311).allowEscape().toUri(uri);
            }
        } else {
            if (!Nav.from(context).withOptions(options).withExtras(params).toUri(uri)) {
                Nav.from(context).withOptions(options).withExtras(params).allowEscape().toUri(uri);
            }
        }
    }
}
