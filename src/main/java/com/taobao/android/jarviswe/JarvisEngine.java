package com.taobao.android.jarviswe;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.taobao.android.jarviswe.config.JarvisDebugConfig;
import com.taobao.android.jarviswe.config.JarvisInitChecker;
import com.taobao.android.jarviswe.config.JarvisOrangeConfig;
import com.taobao.android.jarviswe.jsbridge.LoadTaskPlugin;
import com.taobao.android.jarviswe.util.JarvisLog;

/**
 * The Jarvis engine's entry: init sets up the configs and starts the engine once, when the init
 * checker allows it for this device, user and config.
 */
public class JarvisEngine {

    private static final JarvisEngine sInstance = new JarvisEngine();

    private Context mContext;
    private String mAppVersion;
    private volatile boolean mInited;

    public static JarvisEngine getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, String appVersion) {
        if (mInited) {
            return;
        }
        mContext = context;
        mAppVersion = appVersion;
        JarvisCoreManager core = JarvisCoreManager.getInstance();
        if (core.getOrangeConfig() == null) {
            core.setOrangeConfig(new JarvisOrangeConfig());
        }
        if (core.getDebugConfig() == null) {
            core.setDebugConfig(new JarvisDebugConfig(context));
        }
        mInited = new JarvisInitChecker(context).isInitJarvis();
        // the Jarvis tools' page reaches the engine through its debug bridge
        WVPluginManager.registerPlugin(LoadTaskPlugin.API_NAME, LoadTaskPlugin.class, true);
        JarvisLog.d("JarVisEngine", "init " + appVersion + (mInited ? ": started" : ": not started"));
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppVersion() {
        return mAppVersion;
    }
}
