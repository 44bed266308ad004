/*
 * Web element that loads value as a URL into the web view, but only when Utils.isVerifyURL accepts
 * it. It reports id 0 and submits the params object unchanged.
 */
package com.alipay.android.app.ui.quickpay.uielement;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.ResUtils;
import com.alipay.android.app.util.Utils;

/**
 * 网页元素：value为页面地址，只打开支付宝、淘宝的页面
 */
public class UIWebView extends BaseElement<WebView> {

    @Override
    protected int getViewResouceId() {
        return ResUtils.getLayoutId("mini_ui_webview");
    }

    @Override
    public int getRealId() {
        return 0;
    }

    @Override
    protected void setData(Activity context, WebView view) {
        // A rejected or null address leaves the view without a loaded page.
        if (getValue() != null && Utils.isVerifyURL(getValue().toString())) {
            view.loadUrl(getValue().toString());
        }
    }

    @Override
    public JSONObject getSubmitValue() {
        return getParams();
    }
}
