/*
 * Serves the authMapLocation bridge action, which only logs the call and reports success. It never
 * checks parameters, asks for permission or reads any location.
 */
package com.alibaba.ariver.commonability.map.jsapi;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import tb.ComponentRegistry;

public class AuthMapLocationBridgeExtension extends SimpleBridgeExtension {

    public static final String AUTH_MAP_LOCATION = "authMapLocation";

    static {
        ComponentRegistry.register(-1112200815);
    }

    /**
     * Runs on the urgent executor and returns BridgeResponse.SUCCESS on every call, so a caller
     * cannot get a denial or error from this action as written.
     */
    @ActionFilter(AUTH_MAP_LOCATION)
    @AutoCallback
    @ThreadType(ExecutorType.URGENT)
    public BridgeResponse authMapLocation() {
        RVLogger.d("AuthMapLocationBridgeExtension", "authMapLocation");
        return BridgeResponse.SUCCESS;
    }

}
