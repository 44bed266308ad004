/*
 * Exposes device and memory information from AppCheckUtils to mini-app script through bridge
 * actions. Each action sends the helper's JSON result through the callback. If the helper throws,
 * the action logs the stack trace and replies with error 11 instead. getPerformanceInfo delegates
 * to getHADeviceInfo, so both actions return the same payload.
 */
package com.alibaba.triver.taobao.api;

import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;

import tb.ComponentRegistry;

public class TBDeviceInfoExtension implements BridgeExtension {
    static {
        // Runs once when the class is loaded, so the registration happens before any action on
        // this class is dispatched.
        ComponentRegistry.register(787627053);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    public void getHADeviceInfo(@BindingCallback BridgeCallback callback) {
        try {
            callback.sendJSONResponse(AppCheckUtils.getDeviceInfo());
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            // The fixed code and message hide which exception occurred; only the log records the
            // detail.
            callback.sendBridgeResponse(new BridgeResponse.Error(11, "Exception"));
        }
    }

    @ActionFilter
    public void getPerformanceInfo(@BindingCallback BridgeCallback callback) {
        // Alias action: the same payload and the same error handling as getHADeviceInfo.
        getHADeviceInfo(callback);
    }

    @ActionFilter
    public void getHAMemoryInfo(@BindingCallback BridgeCallback callback) {
        try {
            // Same pattern as getHADeviceInfo: a success sends the helper's JSON unchanged, and
            // any exception becomes error 11.
            callback.sendJSONResponse(AppCheckUtils.getMemoryInfo());
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            callback.sendBridgeResponse(new BridgeResponse.Error(11, "Exception"));
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
