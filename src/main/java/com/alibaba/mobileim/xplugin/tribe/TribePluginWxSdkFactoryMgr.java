/*
 * Keeps one channel-layer tribe factory for the process. It is created from the
 * PluginNameEnum.TribePluginWxSdkFactory class name on the first getTribePluginWxSdkFactory call
 * and returned from then on.
 */
package com.alibaba.mobileim.xplugin.tribe;

import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class TribePluginWxSdkFactoryMgr extends ClsInstanceCreator {
    private volatile ITribePluginWxSdkFactory mPluginFactory;
    private static TribePluginWxSdkFactoryMgr instance = new TribePluginWxSdkFactoryMgr();
    private boolean inited;

    public static TribePluginWxSdkFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Looks the plugin up by class name once; null when the tribe plugin is not integrated.
     */
    public ITribePluginWxSdkFactory getTribePluginWxSdkFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (TribePluginWxSdkFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (ITribePluginWxSdkFactory) createInstance(PluginNameEnum.TribePluginWxSdkFactory.getClsName());
                }
                // Set whether or not a factory came back, ending further lookups.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
