// Stand-in for the mini app engine's native bridge (com.alibaba.ariver.engine.api.bridge.NativeBridge): takes a JS API
// call to the extension that serves its action; called members only.
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;

public interface NativeBridge {
    void sendToNative(NativeCallContext context, SendToNativeCallback callback, boolean needPermission);
}
