package com.alibaba.tcms.mipush;

import com.alibaba.tcms.mipush.interfacex.IMiPushPluginFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

/**
 * 小米推送插件的工厂，未集成插件时为null
 */
public class MiPushPluginFactoryManager extends ClsInstanceCreator {

    private static final MiPushPluginFactoryManager instance = new MiPushPluginFactoryManager();

    private volatile IMiPushPluginFactory mPluginFactory;
    private boolean inited;

    public static MiPushPluginFactoryManager getInstance() {
        return instance;
    }

    public IMiPushPluginFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (MiPushPluginFactoryManager.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IMiPushPluginFactory) createInstance(PluginNameEnum.MiPushPluginFactory.getClsName());
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
