package com.taobao.android.xsearchplugin.weex.weex;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * A Weex page of the search pages (a dynamic template); the page's events (its Weex modules', such as
 * the bot search's) reach its widget through the event listener.
 */
public class NxWeexInstance extends WXSDKInstance {

    /** The widget that a template's page asks for actions, with the callbacks to answer it. */
    public interface NxEventListener {
        void handleEvent(String event, JSONObject options, JSCallback successCallback, JSCallback failureCallback);
    }

    /** Where the page's modules dispatch their events: the renderer hands them to the widget. */
    public interface NxWeexEventListener {
        void dispatchEvent(String event, JSONObject options, JSCallback successCallback, JSCallback failureCallback);
    }

    private NxWeexEventListener mEventListener;

    public NxWeexInstance(Context context) {
        super(context);
    }

    public NxWeexEventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(NxWeexEventListener eventListener) {
        mEventListener = eventListener;
    }
}
