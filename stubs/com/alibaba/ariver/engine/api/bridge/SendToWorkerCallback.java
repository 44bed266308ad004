// Stand-in for the mini app engine's callback (com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback): the answer
// that goes back to the script side (the worker) of a call.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;

public interface SendToWorkerCallback {
    void onCallBack(JSONObject result);
}
