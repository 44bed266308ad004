/*
 * Keeps one channel-layer support factory for the process. It is created from the
 * PluginNameEnum.SupportPluginWxSdkFactory class name on the first getSupportPluginWxSdkFactory
 * call and stored for every later call.
 */
package com.alibaba.mobileim.xplugin.support;

import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class SupportPluginWxSdkFactoryMgr extends ClsInstanceCreator {
    private volatile ISupportPluginWxSdkFactory mPluginFactory;
    private static SupportPluginWxSdkFactoryMgr instance = new SupportPluginWxSdkFactoryMgr();
    private boolean inited;

    public static SupportPluginWxSdkFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Looks the plugin up by class name once; null when the plugin is not integrated.
     */
    public ISupportPluginWxSdkFactory getSupportPluginWxSdkFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (SupportPluginWxSdkFactoryMgr.class) {
                // Second check under the lock, so threads that raced past the outer check do not
                // each call createInstance.
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (ISupportPluginWxSdkFactory) createInstance(PluginNameEnum.SupportPluginWxSdkFactory.getClsName());
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
