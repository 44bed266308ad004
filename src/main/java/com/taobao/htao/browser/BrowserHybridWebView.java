package com.taobao.htao.browser;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.uc.webview.export.WebSettings;

/**
 * The web view of the app's browser pages: a WindVane UC web view that may be told whether to
 * keep form data.
 */
public class BrowserHybridWebView extends WVUCWebView {

    public BrowserHybridWebView(Context context) {
        super(context);
    }

    public void setSafeFormatData(boolean save) {
        WebSettings settings = getSettings();
        if (settings != null) {
            settings.setSaveFormData(save);
        }
    }
}
