/*
 * Stand-in for the video player SDK's request listener under its interface name
 * (com.taobao.avplayer.common.IDWNetworkListener): told the answer of a gateway request, or its failure.
 */
package com.taobao.avplayer.common;

import com.taobao.avplayer.core.model.DWResponse;

public interface IDWNetworkListener {
    void onSuccess(DWResponse response);

    void onError(DWResponse response);
}
