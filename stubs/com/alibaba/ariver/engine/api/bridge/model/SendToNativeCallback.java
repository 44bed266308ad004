// Stand-in for the mini app engine's callback (com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback): the
// answer of a call that went to the native side.
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToNativeCallback {
    void onCallback(JSONObject result, boolean keepCallback);
}
