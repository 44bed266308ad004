package com.alibaba.mobile.canvas.plugin;

/** A plugin that the canvas engine calls, registered by name (CanvasPluginManager.registerNativePlugin). */
public interface BasePlugin {
}
