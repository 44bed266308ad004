// Stand-in for the mini app engine's bridge extension (com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension): a set of
// JS API actions, with the permission they need.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension extends Extension {
    Permission permit();
}
