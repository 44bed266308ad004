/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.callback.OnLoadListener): page events
 * of a VesselView.
 */
package com.taobao.vessel.callback;

import java.util.Map;

public interface OnLoadListener {
    void onDidAppear(String pageName, Object view);

    void onDidDisappear(String pageName);

    void onReceivedResult(String pageName, Map<String, Object> params);

    void onReceivedceError(Object object, String errorString);
}
