/*
 * Keeps one AMP SDK core factory for the whole process. The first call to getPluginFactory creates
 * it by class name under a class-level lock, and later calls get the stored result. The double
 * check keeps the lookup from running again once it has returned.
 */
package com.alibaba.mobileim.xplugin.ampsdk;

import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkPluginCoreFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class AmpSdkPluginCoreFactoryMgr extends ClsInstanceCreator {
    private volatile IXAmpSdkPluginCoreFactory mPluginFactory;
    private static AmpSdkPluginCoreFactoryMgr instance = new AmpSdkPluginCoreFactoryMgr();
    private boolean inited;

    public static AmpSdkPluginCoreFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Looks the plugin up by class name once; null when the plugin is not integrated.
     */
    public IXAmpSdkPluginCoreFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (AmpSdkPluginCoreFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXAmpSdkPluginCoreFactory) createInstance(PluginNameEnum.AmpSdkPluginCoreFactory.getClsName());
                }
                // Set even when the lookup gave null. Later calls then return null at once instead
                // of searching for the class again.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
