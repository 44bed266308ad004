/*
 * Keeps one support plugin core factory for the process. It is created by the class name in
 * PluginNameEnum.SupportPluginCoreFactory on the first getPluginFactory call, under a class-level
 * lock, and reused afterwards.
 */
package com.alibaba.mobileim.xplugin.support;

import com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginCoreFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class SupportPluginCoreFactoryMgr extends ClsInstanceCreator {
    private volatile IXSupportPluginCoreFactory mPluginFactory;
    private static SupportPluginCoreFactoryMgr instance = new SupportPluginCoreFactoryMgr();
    private boolean inited;

    public static SupportPluginCoreFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Looks the plugin up by class name once; null when the plugin is not integrated.
     */
    public IXSupportPluginCoreFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (SupportPluginCoreFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXSupportPluginCoreFactory) createInstance(PluginNameEnum.SupportPluginCoreFactory.getClsName());
                }
                // Set even when no factory was found, so later calls return null without another
                // lookup.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
