// Stand-in for the mini app engine's API context (com.alibaba.ariver.engine.api.bridge.model.ApiContext): who makes a
// bridge call (app, page, plugin), the screen and the context it runs in, and events back to the page; called members only.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface ApiContext {
    Activity getActivity();

    Context getAppContext();

    String getAppId();

    int getPageId();

    String getPluginId();

    String getContextId();

    void sendEvent(String name, JSONObject data, SendToNativeCallback callback);
}
