/*
 * Forwards three JS calls from a Weex page to the event listener of its NxWeexInstance, as the
 * named events toFullScreen, toHalfScreen and quitBotSearch. Each method runs on the UI thread and
 * first checks that the instance is an NxWeexInstance with a listener. If either check fails, it
 * logs a warning and does nothing else.
 */
package com.taobao.search.sf.weex.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.android.xsearchplugin.weex.weex.NxWeexInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class BotSearchModule extends WXModule {

    public static final String MODULE_NAME = "botSearch";
    private static final String TAG = "BotSearchModule";

    @JSMethod(uiThread = true)
    public void toFullScreen() {

        if (!(mWXSDKInstance instanceof NxWeexInstance)) {
            SearchLog.warn(TAG, "search: 当前实例不是NxWeexInstance，不能使用该module");
            return;
        }

        NxWeexInstance.NxWeexEventListener eventListener = ((NxWeexInstance) mWXSDKInstance).getEventListener();

        if (eventListener == null) {
            SearchLog.warn(TAG, "search: eventListener为空");
            return;
        }

        // Only the event name is passed; the other three arguments stay null.
        eventListener.dispatchEvent("toFullScreen", null, null, null);

    }

    @JSMethod(uiThread = true)
    public void toHalfScreen() {
        if (!(mWXSDKInstance instanceof NxWeexInstance)) {
            SearchLog.warn(TAG, "search: 当前实例不是NxWeexInstance，不能使用该module");
            return;
        }

        NxWeexInstance.NxWeexEventListener eventListener = ((NxWeexInstance) mWXSDKInstance).getEventListener();

        if (eventListener == null) {
            SearchLog.warn(TAG, "search: eventListener为空");
            return;
        }

        eventListener.dispatchEvent("toHalfScreen", null, null, null);
    }

    @JSMethod(uiThread = true)
    public void quit(JSONObject options) {
        if (!(mWXSDKInstance instanceof NxWeexInstance)) {
            SearchLog.warn(TAG, "search: 当前实例不是NxWeexInstance，不能使用该module");
            return;
        }

        NxWeexInstance.NxWeexEventListener eventListener = ((NxWeexInstance) mWXSDKInstance).getEventListener();

        if (eventListener == null) {
            SearchLog.warn(TAG, "search: eventListener为空");
            return;
        }

        // Unlike the screen events, this call passes the JS options object through as the second
        // argument, even when it is null.
        eventListener.dispatchEvent("quitBotSearch", options, null, null);
    }

}
