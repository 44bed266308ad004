// Stand-in for the mini app engine's bridge callback (com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback): sends an API's
// answer back to the calling page; called members only.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    /** sendToWorker: whether the answer goes to the app's worker script; no worker runs here, so it goes to the caller. */
    default void sendJSONResponse(JSONObject data, boolean sendToWorker) {
        sendJSONResponse(data);
    }

    void sendBridgeResponse(BridgeResponse response);
}
