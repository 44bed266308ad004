/*
 * Stand-in for the Weex SDK's render manager (com.taobao.weex.ui.WXRenderManager): posts the
 * render work to the UI thread.
 */
package com.taobao.weex.ui;

import android.os.Handler;
import android.os.Looper;

public class WXRenderManager {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public void postOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }
}
