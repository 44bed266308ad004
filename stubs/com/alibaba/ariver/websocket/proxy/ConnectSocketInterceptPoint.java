// Stand-in for the mini app engine's web socket point (com.alibaba.ariver.websocket.proxy.ConnectSocketInterceptPoint):
// asked before a page's socket connects; true stops the connection (the point has answered the page).
package com.alibaba.ariver.websocket.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

public interface ConnectSocketInterceptPoint extends Extension {
    boolean interceptConnectSocket(Page page, JSONObject params, BridgeCallback bridgeCallback);
}
