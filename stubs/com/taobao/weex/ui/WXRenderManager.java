/*
 * Stand-in for the Weex SDK's render manager (com.taobao.weex.ui.WXRenderManager): posts the
 * render work to the UI thread; no renderer runs, so no page has components.
 */
package com.taobao.weex.ui;

import android.os.Handler;
import android.os.Looper;

public class WXRenderManager {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public void postOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /** The component of that ref in the page of that instance; none without a renderer. */
    public com.taobao.weex.ui.component.WXComponent getWXComponent(String instanceId, String ref) {
        return null;
    }
}
