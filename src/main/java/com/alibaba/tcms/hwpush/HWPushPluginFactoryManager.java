package com.alibaba.tcms.hwpush;

import com.alibaba.tcms.hwpush.interfacex.IHuaweiPushPluginFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

/**
 * 华为推送插件的工厂，未集成插件时为null
 */
public class HWPushPluginFactoryManager extends ClsInstanceCreator {

    private static final HWPushPluginFactoryManager instance = new HWPushPluginFactoryManager();

    private volatile IHuaweiPushPluginFactory mPluginFactory;
    private boolean inited;

    public static HWPushPluginFactoryManager getInstance() {
        return instance;
    }

    public IHuaweiPushPluginFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (HWPushPluginFactoryManager.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IHuaweiPushPluginFactory) createInstance(PluginNameEnum.HWPushPluginFactory.getClsName());
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
