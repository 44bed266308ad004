// Stand-in for the mini app engine's bridge callback (com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback): sends an API's
// answer back to the calling page; called members only.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    void sendBridgeResponse(BridgeResponse response);
}
