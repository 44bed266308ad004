/*
 * Routes a native log call to the log plugin that is current at call time, choosing the method by
 * the level string, so a later registration takes effect at once.
 */
package com.alibaba.mobile.canvas.plugin;

import android.text.TextUtils;

public class DefaultNativeLogPlugin implements CanvasNativeLogPlugin {
    @Override
    public void log(String level, String tag, String message) {
        CanvasLogPlugin log = CanvasPluginManager.getInstance().getLogPlugin();
        if (TextUtils.equals(level, "debug")) {
            log.d(tag, message);
        } else if (TextUtils.equals(level, "info")) {
            log.i(tag, message);
        } else if (TextUtils.equals(level, "warn")) {
            log.w(tag, message);
        } else if (TextUtils.equals(level, "error")) {
            log.e(tag, message);
        } else {
            // Any other level, including null, is logged as debug; for example "verbose" goes to
            // d.
            log.d(tag, message);
        }
    }
}
