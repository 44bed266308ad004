// Stand-in for the mini app engine's network bridge (com.alibaba.ariver.jsapi.network.NetworkBridgeExtension): the base
// of a host's network bridge, with nothing to set up or drop and no permission of its own; the host's subclass serves
// the actions.
package com.alibaba.ariver.jsapi.network;

import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;

public class NetworkBridgeExtension extends SimpleBridgeExtension {
}
