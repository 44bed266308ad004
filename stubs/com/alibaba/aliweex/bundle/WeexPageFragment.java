/*
 * Stand-in for the AliWeex SDK's Weex page fragment (com.alibaba.aliweex.bundle.WeexPageFragment):
 * only its rule whether a failed Weex page falls back to its H5 address. No Weex renderer is in
 * this app, so every reported error means the page can't show, and it falls back. Its render listener
 * adapter hears none of a page's render steps until a caller overrides the one it needs.
 */
package com.alibaba.aliweex.bundle;

import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.IWXRenderListener;

import com.taobao.weex.WXSDKInstance;

public class WeexPageFragment {

    /** Whether the page with this error is shown as H5 instead: any error with a code. */
    public static boolean shouldDegrade(WXSDKInstance instance, String errCode, String msg) {
        return !TextUtils.isEmpty(errCode);
    }

    public static class WXRenderListenerAdapter implements IWXRenderListener {
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
        }
    }
}
