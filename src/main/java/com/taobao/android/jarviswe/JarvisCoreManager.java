/*
 * A process-wide singleton holding the two Jarvis configs. JarvisEngine.init fills each one only
 * while it is still null, so both getters return null before then.
 */
package com.taobao.android.jarviswe;

import com.taobao.android.jarviswe.config.IDebugConfig;
import com.taobao.android.jarviswe.config.IOrangeConfig;

/**
 * Holds the configs that the Jarvis engine runs with: the Orange switches and the debug switch.
 */
public class JarvisCoreManager {

    private static final JarvisCoreManager sInstance = new JarvisCoreManager();

    /**
     * volatile, so a config set on one thread is seen on other threads without locking. The
     * setters replace the value with no checks.
     */
    private volatile IOrangeConfig mOrangeConfig;
    private volatile IDebugConfig mDebugConfig;

    public static JarvisCoreManager getInstance() {
        return sInstance;
    }

    public IOrangeConfig getOrangeConfig() {
        return mOrangeConfig;
    }

    public void setOrangeConfig(IOrangeConfig orangeConfig) {
        mOrangeConfig = orangeConfig;
    }

    public IDebugConfig getDebugConfig() {
        return mDebugConfig;
    }

    public void setDebugConfig(IDebugConfig debugConfig) {
        mDebugConfig = debugConfig;
    }
}
