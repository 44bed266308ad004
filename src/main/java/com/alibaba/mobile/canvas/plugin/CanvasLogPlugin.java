/*
 * Receives canvas log output at five levels, verbose through error; warn and error also accept a
 * Throwable in place of a message.
 */
package com.alibaba.mobile.canvas.plugin;

/** Where the canvas writes its log (CanvasPluginManager.registerLogPlugin). */
public interface CanvasLogPlugin {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, Throwable e);

    void e(String tag, String msg);

    void e(String tag, Throwable e);
}
