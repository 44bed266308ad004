package com.taobao.android.interactive_common.wxmodule;

import android.content.Context;

import com.taobao.android.interactive_common.viewcontroller.CXViewController;
import com.taobao.weex.WXSDKInstance;

import tb.CXNavBarAdapter;

/**
 * The common interactive container's Weex page: it keeps the container's controller and its
 * navigation bar with the page (the business type the container opens it with, "0", too).
 */
public class CXWXSDKInstance extends WXSDKInstance {
    private final String mBizType;
    private CXViewController mViewController;
    private CXNavBarAdapter mNavBarAdapter;

    public CXWXSDKInstance(Context context, String bizType) {
        super(context);
        mBizType = bizType;
    }

    public void setViewController(CXViewController viewController) {
        mViewController = viewController;
    }

    public void setNavBarAdapter(CXNavBarAdapter navBarAdapter) {
        mNavBarAdapter = navBarAdapter;
    }
}
