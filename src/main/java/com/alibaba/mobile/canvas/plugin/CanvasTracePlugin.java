package com.alibaba.mobile.canvas.plugin;

import java.util.Map;

/** Where the canvas's trace records go (CanvasPluginManager.registerTracePlugin, CTrace). */
public interface CanvasTracePlugin {
    void trace(Map<String, Object> map);
}
