/*
 * Keeps one shared gif search plugin factory, created on first request through the inherited
 * createInstance with the class name from PluginNameEnum; setPluginFactory can supply or replace
 * it instead.
 */
package com.alibaba.mobileim.xplugin.gifsearch;

import com.alibaba.mobileim.xplugin.gifsearch.interfacex.IXGifSearchPresnterFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

/**
 * 表情搜索的工厂类
 */
public class GifSearchPluginKitFactoryMgr extends ClsInstanceCreator {
    private static GifSearchPluginKitFactoryMgr instance = new GifSearchPluginKitFactoryMgr();

    public static GifSearchPluginKitFactoryMgr getInstance() {
        return instance;
    }

    private volatile IXGifSearchPresnterFactory mPluginFactory;
    private boolean inited;

    public IXGifSearchPresnterFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (GifSearchPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXGifSearchPresnterFactory) createInstance(PluginNameEnum.GifSearchPluginKitFactory.getClsName());
                }
                // Set even when createInstance returns null, so a missing plugin is looked up only
                // once and later calls return null without retrying.
                inited = true;
            }
        }
        return mPluginFactory;
    }

    /**
     * Replaces any created factory; passing null after the first lookup keeps getPluginFactory
     * returning null, because inited blocks another lookup.
     */
    public void setPluginFactory(IXGifSearchPresnterFactory pluginFactory) {
        this.mPluginFactory = pluginFactory;
    }

    @Override
    public String getPluginNotFoundHint() {
        return "请集成表情搜索模块";
    }
}
