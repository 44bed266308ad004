/*
 * Carries one Weex module call (module, method, arguments, instance) through asynchronous
 * authorization; WeexProcessor subclasses it anonymously so that callSuccess and callFailure wake
 * the thread waiting in onModuleValidate.
 */
package com.taobao.wopccore.wopcsdk.weex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.wopccore.core.AsyncAuthContext;

public abstract class ModuleAuthContext extends AsyncAuthContext {

    private String isvAppKey;
    public String module;
    public String method;
    public JSONArray jsonArray;
    public WXSDKInstance wxsdkInstance;

    @Override
    public String getDomain() {
        String domain = null;
        if (wxsdkInstance != null && !TextUtils.isEmpty(wxsdkInstance.getBundleUrl())) {
            domain = wxsdkInstance.getBundleUrl();
            Uri uri = Uri.parse(domain);
            // A non-empty _wx_tpl query parameter replaces the bundle URL as the source of the
            // host, so a bundle URL that carries another URL in _wx_tpl reports the inner URL's
            // host.
            String wx_tpl = uri.getQueryParameter("_wx_tpl");
            if (!TextUtils.isEmpty(wx_tpl)){
                uri = Uri.parse(wx_tpl);
            }
            domain = uri.getHost();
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
    public Context getContext() {
        return wxsdkInstance != null ? wxsdkInstance.getContext() : null;
    }

    @Override
    public String getUrl() {
        return wxsdkInstance == null ? null : wxsdkInstance.getBundleUrl();
    }
}
