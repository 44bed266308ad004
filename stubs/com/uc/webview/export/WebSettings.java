/*
 * Stand-in for the UC web view SDK's WebSettings (com.uc.webview.export.WebSettings): hands each
 * setting on to the android.webkit.WebSettings of the core web view.
 */
package com.uc.webview.export;

public class WebSettings {

    private final android.webkit.WebSettings mCore;

    WebSettings(android.webkit.WebSettings core) {
        mCore = core;
    }

    public void setSupportZoom(boolean support) {
        mCore.setSupportZoom(support);
    }

    public void setSaveFormData(boolean save) {
        mCore.setSaveFormData(save);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mCore.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        mCore.setDomStorageEnabled(enabled);
    }

    /** The core web view (Android 4.3 on) never saves passwords, so there is nothing to switch. */
    public void setSavePassword(boolean save) {
    }
}
