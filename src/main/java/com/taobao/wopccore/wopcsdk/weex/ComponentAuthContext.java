/*
 * Supplies the authorization context for one Weex component check: the page's bundle URL, the host
 * of that URL after the instance's bundle rewrite, and an app key that
 * WeexProcessor.onComponentValidate sets before calling onComponentAuth.
 */
package com.taobao.wopccore.wopcsdk.weex;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.wopccore.core.BaseAuthContext;

public class ComponentAuthContext extends BaseAuthContext {

    private String isvAppKey;
    public String component;
    public WXSDKInstance wxsdkInstance;

    @Override
    public String getDomain() {
        // Stays null when there is no instance or bundle URL, or when the rewrite returns null.
        String domain = null;
        if (wxsdkInstance != null && !TextUtils.isEmpty(wxsdkInstance.getBundleUrl())) {
            String bundleUrl = wxsdkInstance.getBundleUrl();
            Uri uri = wxsdkInstance.rewriteUri(Uri.parse(bundleUrl), "bundle");
            if (uri != null) {
                domain = uri.getHost();
            }
        }
        return domain;
    }

    @Override
    public String getAppKey() {
        return this.isvAppKey;
    }

    public void setAppKey(String appkey) {

        this.isvAppKey = appkey;
    }

    @Override
    public String getUrl() {
        return wxsdkInstance == null ? null : wxsdkInstance.getBundleUrl();
    }
}
