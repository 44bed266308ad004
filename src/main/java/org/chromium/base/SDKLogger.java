/*
 * Routes native logging to Java sinks set by the embedder. Native code calls the static
 * @CalledByNative hooks. The level hooks go to the ISDKLogger sink, and the ucLog family goes to
 * the ISDKUCLogger sink. Each message is dropped when its sink is unset. Both sinks are static
 * fields, so every instance shares them. setLogLevel and setEnable pass their values to the native
 * side.
 */
package org.chromium.base;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("base::uc")
public class SDKLogger {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile SDKLogger sInstance = null;
    private static ISDKLogger sSDKLogger;
    private static ISDKUCLogger sSDKUCLogger;

    public static SDKLogger getInstance() {
        if (sInstance == null) {
            synchronized (SDKLogger.class) {
                if (sInstance == null) {
                    sInstance = new SDKLogger();
                }
            }
        }
        return sInstance;
    }

    // ISDKLogger
    public static void setSDKLogger(final ISDKLogger logger) {
        // Static, so it takes effect for every hook at once. Passing null turns these four hooks
        // off.
        sSDKLogger = logger;
    }

    public void setLogLevel(int level) {
        nativeSetLogLevel(level);
    }

    public void setEnable(boolean enable) {
        nativeSetEnable(enable);
    }

    /**
     * Each level hook maps to the sink method of the same letter.
     */
    @CalledByNative
    public static void logE(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.e(tag, msg);
        }
    }

    @CalledByNative
    public static void logW(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.w(tag, msg);
        }
    }

    @CalledByNative
    public static void logD(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.d(tag, msg);
        }
    }

    @CalledByNative
    public static void logI(String tag, String msg) {
        if (sSDKLogger != null) {
            sSDKLogger.i(tag, msg);
        }
    }

    // ISDKUCLogger
    public void setSDKUCLogger(final ISDKUCLogger logger) {
        // An instance method, but it writes the shared static field.
        sSDKUCLogger = logger;
    }

    /**
     * Only reports whether a sink is installed. It does not switch anything on.
     */
    public boolean enableUCLogger() {
        return sSDKUCLogger != null;
    }

    @CalledByNative
    public static void ucLog(String tag, String msg) {
        // Goes through the singleton and ends in the four-argument ucLog with level "i" and no
        // throwable.
        getInstance().ucLog(tag, msg, null);
    }

    public void ucLog(String tag, String msg, Throwable tr) {
        ucLog("i", tag, msg, tr);
    }

    public void ucLog(String level, String tag, String msg, Throwable tr) {
        if (sSDKUCLogger != null) {
            sSDKUCLogger.ucLog(level, tag, msg, tr);
        }
    }

    @CalledByNative
    public static void ucMPLog(String tag, String msg) {
        // The tag is suffixed before both outputs. For example "net" is logged as "net.sandbox" to
        // Log.rInfo and to the sink.
        tag += ".sandbox";

        Log.rInfo(tag, msg);

        ucLog(tag, msg);
    }

    @CalledByNative
    public static void ucStartupLog(String msg) {
        // Reaches the startup bridge, so it is dropped unless StartupUtil has a bridge.
        StartupUtil.log("cr", msg);
    }

    @CalledByNative
    public static void ucGpuLog(String msg) {
        // Always written to the log with the fixed tag, and forwarded to the sink only when one is
        // set.
        Log.rInfo("gpuprocess", msg);
        ucLog("gpuprocess", msg);
    }

    // native
    @NativeClassQualifiedName("SDKLogger")
    private native void nativeSetLogLevel(int logLevel);

    @NativeClassQualifiedName("SDKLogger")
    private native void nativeSetEnable(boolean enable);

}
