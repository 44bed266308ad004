// Stand-in for the mini app engine (com.alibaba.ariver.engine.api.RVEngine): its bridge to the native APIs and its
// router; called members only.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.NativeBridge;

public interface RVEngine {
    NativeBridge getBridge();

    Object getEngineRouter();

    boolean isDestroyed();
}
