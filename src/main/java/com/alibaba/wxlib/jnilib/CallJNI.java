/*
 * Loads the native inet library when the class is first initialized and exposes a native setter
 * for the debug level. The static block registers the application with SoInstallMgrSdk and then
 * loads the library. If loading fails, it waits one second and retries once; a second failure
 * throws UnsatisfiedLinkError, so class initialization fails. The empty init() exists only to
 * trigger that static block.
 */
package com.alibaba.wxlib.jnilib;

import android.util.Log;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.LibConstant;
import com.alibaba.wxlib.config.LibVersionWrapper;
import com.alibaba.wxlib.util.SysUtil;

public class CallJNI {

    public static final String TAG = "CallJNI";

    static {
        SoInstallMgrSdk.init(SysUtil.sApp);
        try {
            SoInstallMgrSdk.loadSo(LibConstant.INET_SO, LibVersionWrapper.getVersion());
        } catch (Throwable t) {
            Log.e(TAG, "load inet so err.");
            try {
                Thread.sleep(1000);
                SoInstallMgrSdk.loadSo(LibConstant.INET_SO, LibVersionWrapper.getVersion());
            } catch (Throwable tt) {
                throw new UnsatisfiedLinkError("InterruptedException");
            }
        }
    }

    public static void init() {}

    /**
     * Level 0 never reaches native code. Any Throwable from the native call, such as a link error,
     * is logged and not rethrown.
     */
    public static void java_setDebug(int level) {
        if (level == 0) {
            return;
        }
        try {
            setDebug(level);
        } catch (Throwable e) {
            WxLog.e(TAG, "setDebug error.", e);
        }
    }

    public static native void setDebug(int level);
}
