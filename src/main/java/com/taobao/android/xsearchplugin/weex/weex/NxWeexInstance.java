package com.taobao.android.xsearchplugin.weex.weex;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * A Weex page of the search pages (a dynamic template); the page's events reach its widget through
 * the event listener.
 */
public class NxWeexInstance extends WXSDKInstance {

    /** The widget that a template's page asks for actions, with the callbacks to answer it. */
    public interface NxEventListener {
        void handleEvent(String event, JSONObject options, JSCallback successCallback, JSCallback failureCallback);
    }

    public NxWeexInstance(Context context) {
        super(context);
    }
}
