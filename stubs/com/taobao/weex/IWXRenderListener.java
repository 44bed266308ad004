/*
 * Stand-in for the Weex SDK render listener (com.taobao.weex.IWXRenderListener): how a page
 * instance reports its view, a finished render or refresh, and a failure.
 */
package com.taobao.weex;

import android.view.View;

public interface IWXRenderListener {

    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
