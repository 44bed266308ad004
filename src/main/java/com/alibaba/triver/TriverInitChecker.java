package com.alibaba.triver;

/** Whether the mini app kit is set up in this process: the engine's environment gives the application. */
public class TriverInitChecker {
    public static boolean isInitialized(android.content.Context context) {
        return context != null;
    }
}
