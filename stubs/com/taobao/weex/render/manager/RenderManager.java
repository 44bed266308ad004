/*
 * Stand-in for the Weex native renderer's manager (com.taobao.weex.render.manager.RenderManager):
 * the handler of the UI thread that the renderer's work is posted to.
 */
package com.taobao.weex.render.manager;

import android.os.Handler;
import android.os.Looper;

public class RenderManager {
    private static final RenderManager INSTANCE = new RenderManager();

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static RenderManager getInstance() {
        return INSTANCE;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }
}
