/*
 * Stand-in for the Alimama ad SDK (com.taobao.alimama.cpm), an ad service that is not rebuilt:
 * told when a place's creatives were updated (from the cache or the server) or failed to.
 */
package com.taobao.alimama.cpm;

import java.util.Map;

public interface AlimamaCpmAdUpdateListener {
    void onUpdateFinished(Map<String, CpmAdvertise> advertises, boolean isCacheData);

    void onUpdateFailed(String errorCode, String errorMsg);
}
