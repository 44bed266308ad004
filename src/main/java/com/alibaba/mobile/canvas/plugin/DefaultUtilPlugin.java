package com.alibaba.mobile.canvas.plugin;

/** The engine's util plugin, registered as "Util" (CanvasPluginManager.registerDefaultNativePlugins). */
public class DefaultUtilPlugin implements BasePlugin {
}
