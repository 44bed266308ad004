/*
 * Keeps one tribe core factory for the process. It is created from the
 * PluginNameEnum.TribePluginCoreFactory class name on the first getPluginFactory call, inside a
 * class-level lock, and reused afterwards.
 */
package com.alibaba.mobileim.xplugin.tribe;

import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginCoreFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class TribePluginCoreFactoryMgr extends ClsInstanceCreator {
    private volatile IXTribePluginCoreFactory mPluginFactory;
    private static TribePluginCoreFactoryMgr instance = new TribePluginCoreFactoryMgr();
    private boolean inited;

    public static TribePluginCoreFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Looks the plugin up by class name once; null when the tribe plugin is not integrated.
     */
    public IXTribePluginCoreFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (TribePluginCoreFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXTribePluginCoreFactory) createInstance(PluginNameEnum.TribePluginCoreFactory.getClsName());
                }
                // Set even on a null result, so a missing tribe plugin is not searched for on each
                // call.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
