/*
 * String constants for the pipeline log tag and the runtime log module name, plus a Stage enum
 * with five values.
 */
package com.taobao.windmill.rt.util;

import tb.ModuleInitializer;

public class WMLRuntimeLogUtils {
    public static final String TAG="windmill:pipeline";
    public static final String TLOG_MODULE = "windmill:runtime";

    static {
        ModuleInitializer.init(1703706823);
    }

    public static enum Stage{
        JSCORE,
        RUNTIME,
        LEFECYCLE,
        RENDER,
        WVWINDMILLPLUGIN
    }

}
