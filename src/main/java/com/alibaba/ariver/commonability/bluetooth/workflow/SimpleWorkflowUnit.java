/*
 * Base for workflow units over JSONObject that supplies defaults: onNext always returns true, and
 * onError does nothing with the callback.
 */
package com.alibaba.ariver.commonability.bluetooth.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

public abstract class SimpleWorkflowUnit implements WorkflowUnit<JSONObject> {
    static {
        ComponentRegistry.register(586826801);
        ComponentRegistry.register(513476191);
    }

    @Override
    public boolean onNext() {
        return true;
    }

    @Override
    public void onError(BridgeCallback callback) {

    }
}
