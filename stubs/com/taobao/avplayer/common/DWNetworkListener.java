/*
 * Stand-in for the video player SDK's request listener (com.taobao.avplayer.common.DWNetworkListener): told the
 * answer of a gateway request, or its failure.
 */
package com.taobao.avplayer.common;

import com.taobao.avplayer.core.model.DWResponse;

public interface DWNetworkListener {
    void onSuccess(DWResponse response);

    void onError(DWResponse response);
}
