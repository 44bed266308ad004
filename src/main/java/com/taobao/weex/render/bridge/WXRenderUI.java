/*
 * Holds one process-wide WXRenderUI whose render-log switch is set through openRenderLog.
 */
package com.taobao.weex.render.bridge;

/**
 * 渲染引擎的界面入口：渲染日志开关
 */
public class WXRenderUI {
    private static final WXRenderUI INSTANCE = new WXRenderUI();

    /**
     * volatile, so a change made on one thread is seen by the others.
     */
    private volatile boolean renderLogOpen;

    public static WXRenderUI getInstance() {
        return INSTANCE;
    }

    public void openRenderLog(boolean open) {
        renderLogOpen = open;
    }
}
