package com.alibaba.triver.taobao.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.biz.contacts.MessageBoxService;
import com.taobao.message.kit.core.GlobalContainer;

import tb.ComponentRegistry;

/**
 * Keeps at most one unread-count receiver per extension instance, registered on the first
 * getTBMessageInfo call.
 */
public class TBMessageBridgeExtension implements BridgeExtension {

    private TBMessageCountReceiver countReceiver;
    private Context context;

    static {
        ComponentRegistry.register(-55844163);
        ComponentRegistry.register(1806634212);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {
        // Unregisters using the context saved by the last getTBMessageInfo call. It then clears
        // the receiver's apiContext so a late broadcast sends nothing.
        if (countReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(countReceiver);
            countReceiver.clear();
            countReceiver = null;
        }
    }

    @ActionFilter
    @Remote
    public void getTBMessageInfo(@BindingNode(App.class) App app,
                                 @BindingCallback BridgeCallback callback,
                                 @BindingApiContext ApiContext context) {
        // The context is overwritten on every call, but the receiver is created only once. Events
        // therefore keep going to the ApiContext of the first call.
        this.context = context.getAppContext();
        if (countReceiver == null) {
            countReceiver = new TBMessageCountReceiver(context);
            LocalBroadcastManager.getInstance(this.context).registerReceiver(countReceiver, new IntentFilter("msg.action.ACTION_MPM_MESSAGE_BOX_UNREAD"));
        }
        MessageBoxService messageBoxService = GlobalContainer.getInstance().get(MessageBoxService.class);
        // If the service or its unread info is absent, no response is sent at all.
        if (messageBoxService != null && messageBoxService.getUnreadInfo() != null) {
            int count = messageBoxService.getUnreadInfo().getTipNumber();
            JSONObject result = new JSONObject();
            result.put("badgeCount", count);
            callback.sendJSONResponse(result);
        }
    }

    /**
     * Turns each unread-count broadcast into a TBMessageCountChanged event with an empty JSON
     * payload; the new count itself is not included.
     */
    private static class TBMessageCountReceiver extends BroadcastReceiver {

        private ApiContext apiContext;

        static {
            ComponentRegistry.register(291468460);
        }

        TBMessageCountReceiver(ApiContext apiContext ) {
            this.apiContext = apiContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions from sendEvent are swallowed, so a broadcast arriving after the page is
            // gone does not propagate an error.
            try {
                if (apiContext != null) {
                    JSONObject result = new JSONObject();
                    apiContext.sendEvent("TBMessageCountChanged", result, null);
                }
            } catch (Exception e) {
                //do nothing
            }
        }

        /**
         * Called from onFinalized; afterwards onReceive does nothing.
         */
        public void clear() {
            apiContext = null;
        }
    }

}
