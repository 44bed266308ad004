/*
 * Stand-in for the Alimama ad SDK (com.taobao.alimama.cpm), an ad service that is not rebuilt:
 * an update listener that does nothing, for callers that hear only some of its calls.
 */
package com.taobao.alimama.cpm;

import java.util.Map;

public class AlimamaCpmEmptyListener implements AlimamaCpmAdUpdateListener {
    @Override
    public void onUpdateFinished(Map<String, CpmAdvertise> advertises, boolean isCacheData) {
    }

    @Override
    public void onUpdateFailed(String errorCode, String errorMsg) {
    }
}
