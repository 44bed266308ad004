/*
 * Routes bridge actions to command handlers by action name. initialize registers one
 * BeaconSignalHandler under both beacon actions, execute looks up the action and delegates, and
 * pause and destroy release every handler.
 */
package com.tmall.wireless.spatial.windvane;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

/**
 * WindVane plugin that dispatches actions to command handlers.
 */
public class SpatialWVPlugin extends WVApiPlugin{

    /**
     * Several keys can map to the same handler, so release may run on it more than once.
     */
    private ArrayMap<String, SpatialCommandHandler> handlers = new ArrayMap<>();

    private void registerHandlers(Context context) {
        // 可以根据action调用不同的handler处理
        BeaconSignalHandler bsHandler = new BeaconSignalHandler();
        bsHandler.init(context);
        handlers.put("receiveBeaconSignal", bsHandler);
        handlers.put("stopReceiveBeaconSignal", bsHandler);
    }


    @Override
    public boolean execute(String s, String s1, WVCallBackContext wvCallBackContext) {
        SpatialCommandHandler handler = handlers.get(s);
        // Unknown actions return false without touching the callback.
        return handler != null && handler.handle(s,s1,wvCallBackContext);
    }

    @Override
    public void initialize(Context context, IWVWebView iWVWebView) {
        super.initialize(context, iWVWebView);
        registerHandlers(context);
    }

    @Override
    public void initialize(Context context, IWVWebView iWVWebView, Object o) {
        // This overload registers no handlers, so execute finds none unless the two-argument
        // initialize ran.
        super.initialize(context, iWVWebView, o);
    }

    @Override
    public void onDestroy() {
        // 释放资源
        for (int i = 0; i < handlers.size(); i++) {
            SpatialCommandHandler handler = handlers.valueAt(i);
            if (handler != null) {
                handler.release();
            }
        }
        // Cleared after releasing, so no handler is reused after destroy.
        handlers.clear();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // 释放资源
        for (int i = 0; i < handlers.size(); i++) {
            // Releases without clearing the map, so handlers stay registered and a later action
            // restarts detection.
            SpatialCommandHandler handler = handlers.valueAt(i);
            if (handler != null) {
                handler.release();
            }
        }

        super.onPause();
    }
}
