/*
 * Stand-in for the UC web view SDK's logger (com.uc.webview.export.cyclone.UCLogger): one logger
 * per level and module, handing each line on to logcat under the module's tag.
 */
package com.uc.webview.export.cyclone;

import android.util.Log;

public final class UCLogger {

    private final int priority;
    private final String tag;

    private UCLogger(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
    }

    /** level is one of "v", "d", "i", "w", "e"; any other gives no logger. */
    public static UCLogger create(String level, String module) {
        int priority;
        switch (level == null ? "" : level) {
            case "v": priority = Log.VERBOSE; break;
            case "d": priority = Log.DEBUG; break;
            case "i": priority = Log.INFO; break;
            case "w": priority = Log.WARN; break;
            case "e": priority = Log.ERROR; break;
            default: return null;
        }
        return new UCLogger(priority, module);
    }

    public void print(String message) {
        Log.println(priority, tag, String.valueOf(message));
    }

    public void print(String message, Throwable throwable) {
        Log.println(priority, tag, message + '\n' + Log.getStackTraceString(throwable));
    }
}
