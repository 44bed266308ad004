/*
 * Static tracing entry point that looks up the current trace plugin on every call, so the default
 * applies until one is registered.
 */
package com.alibaba.mobile.canvas.trace;

import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.canvas.plugin.CanvasTracePlugin;

import java.util.Map;

public class CTrace {
    public static void trace(Map<String, Object> map) {
        getTraceImpl().trace(map);
    }

    private static CanvasTracePlugin getTraceImpl() {
        return CanvasPluginManager.getInstance().getTracePlugin();
    }
}
