// Stand-in for the mini app engine's simple bridge extension (com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension):
// a bridge extension with nothing to set up or drop and no permission of its own.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.security.Permission;

public abstract class SimpleBridgeExtension implements BridgeExtension {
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
