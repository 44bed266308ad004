/*
 * Holds a process-wide singleton that lazily builds the grid-inflater plugin factory by reflection
 * from the class name in PluginNameEnum, trying only once. setPluginFactory can install a factory
 * directly at any time, bypassing the lazy creation.
 */
package com.alibaba.mobileim.xplugin.flexgridinflater;

import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflaterFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class FlexGridInflaterPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXFlexGridInflaterFactory mPluginFactory;
    private static FlexGridInflaterPluginKitFactoryMgr instance = new FlexGridInflaterPluginKitFactoryMgr();
    private boolean inited;

    public static FlexGridInflaterPluginKitFactoryMgr getInstance() {
        return instance;
    }

    public IXFlexGridInflaterFactory getPluginFactory() {
        // Double-checked under the class lock; inited is set even when creation returns null, so a
        // missing plugin is not looked up again and null is returned until setPluginFactory
        // supplies one.
        if (mPluginFactory == null && !inited) {
            synchronized (FlexGridInflaterPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXFlexGridInflaterFactory) createInstance(PluginNameEnum.FlexGridInflaterPluginKitFactory.getClsName());
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }

    public void setPluginFactory(IXFlexGridInflaterFactory mPluginFactory) {
        this.mPluginFactory = mPluginFactory;
    }

    public String getPluginNotFoundHint() {
        return "请集成模板渲染模块";
    }
}
