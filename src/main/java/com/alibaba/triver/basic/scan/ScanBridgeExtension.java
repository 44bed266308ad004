package com.alibaba.triver.basic.scan;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;

/**
 * The mini app's scan API: scans a code of the given type ("qr", "bar" or any) and answers it; the
 * host app's extension does the scan with its own scanner.
 */
public abstract class ScanBridgeExtension implements BridgeExtension {

    public abstract void scan(App app, String type, BridgeCallback callback);

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
