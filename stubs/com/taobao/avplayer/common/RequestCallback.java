// Stand-in for the video SDK's request callback (com.taobao.avplayer.common.RequestCallback): the
// answer of a request that an adapter makes for the player's pieces.
package com.taobao.avplayer.common;

public interface RequestCallback {

    void onSuccess(Object result);

    void onError(String error);
}
