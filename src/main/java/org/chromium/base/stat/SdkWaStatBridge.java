/*
 * Forwards statistics calls from native code to a stat bridge that is set at runtime, held in one
 * lazily created instance. Each forwarding method does nothing until setWAStat has supplied a
 * bridge; saveData instead makes a reflective call that does not go through the bridge.
 */
package org.chromium.base.stat;

import android.util.Pair;

import java.util.HashMap;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.utils.ReflectUtil;

@JNINamespace("base::uc")
public class SdkWaStatBridge {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static SdkWaStatBridge sInstance = null;

    /**
     * Null until setWAStat runs; while null, statAddOne, statAddValue and both stat overloads drop
     * their input.
     */
    ISdkWaStatBridge mBridge;

    public static SdkWaStatBridge getInstance() {
        if (sInstance == null) {
            synchronized(SdkWaStatBridge.class) {
                if(sInstance == null) {
                    sInstance = new SdkWaStatBridge();
                }
            }
        }
        return sInstance;
    }

    public void setWAStat(ISdkWaStatBridge statBridge) {
        mBridge = statBridge;
    }

    public ISdkWaStatBridge getWAStatBridge() {
        return mBridge;
    }

    /**
     * Counts one occurrence of key by calling the bridge's single-argument stat.
     */
    @CalledByNative
    public static void statAddOne(String key) {
        if(getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().stat(key);
        }
    }

    @CalledByNative
    public static void statAddValue(String key,int value) {
        if(getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().statAdd(key,value);
        }
    }

    @CalledByNative
    public static void stat(String title,String data) {
        if(getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().stat(title,data);
        }
    }

    /**
     * Not marked for native calls, unlike the other forwarders; Java callers use it to pass a
     * title with its key/value map.
     */
    public static void stat(Pair<String, HashMap<String, String>> data) {
        if(getInstance().getWAStatBridge() != null) {
            getInstance().getWAStatBridge().stat(data);
        }
    }

    @CalledByNative
    public static void saveData(boolean syncNow) {
        // Runs even when no bridge is set, because it names its target class and method by string
        // through ReflectUtil.
        ReflectUtil.call(void.class, "com.uc.webview.export.internal.interfaces.IWaStat$WaStat", "saveData", new Class[]{boolean.class}, new Object[]{syncNow});
    }
}
