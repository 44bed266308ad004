package com.taobao.alimama.cpm;

import java.util.Map;

/**
 * Told when a namespace's ads are updated: the ads by place id, and whether they come from the
 * local cache.
 */
public interface AlimamaCpmAdUpdateListener {
    void onUpdateFinished(Map<String, CpmAdvertise> advertises, boolean isCacheData);

    void onUpdateFailed(String errorCode, String errorMsg);
}
