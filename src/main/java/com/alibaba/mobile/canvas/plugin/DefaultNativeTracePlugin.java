package com.alibaba.mobile.canvas.plugin;

/** The engine's trace plugin, registered as "Trace" (CanvasPluginManager.registerDefaultNativePlugins). */
public class DefaultNativeTracePlugin implements BasePlugin {
}
