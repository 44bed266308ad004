package com.alibaba.mobile.canvas.plugin;

/** The engine's log lines, with their level ("debug", "info", "warn", "error"). */
public interface CanvasNativeLogPlugin extends BasePlugin {
    void log(String level, String tag, String message);
}
