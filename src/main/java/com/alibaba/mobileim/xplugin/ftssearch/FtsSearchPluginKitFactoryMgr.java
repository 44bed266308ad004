/*
 * Process-wide singleton that creates the full-text search presenter factory on first request from
 * the class named in PluginNameEnum, attempting creation once; setPluginFactory can replace it
 * directly.
 */
package com.alibaba.mobileim.xplugin.ftssearch;

import com.alibaba.mobileim.xplugin.ftssearch.interfacex.IXFtsSearchPresnterFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class FtsSearchPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXFtsSearchPresnterFactory mPluginFactory;
    private static FtsSearchPluginKitFactoryMgr instance = new FtsSearchPluginKitFactoryMgr();
    private boolean inited = false;

    public static FtsSearchPluginKitFactoryMgr getInstance() {
        return instance;
    }

    public IXFtsSearchPresnterFactory getPluginFactory() {
        // Checked again inside the lock so concurrent first calls create one instance; because
        // inited is set whatever the outcome, a failed creation leaves null returned until
        // setPluginFactory is called.
        if (mPluginFactory == null && !inited) {
            synchronized (FtsSearchPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXFtsSearchPresnterFactory) createInstance(PluginNameEnum.FtsSearchPluginKitFactory.getClsName());
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }

    public void setPluginFactory(IXFtsSearchPresnterFactory mPluginFactory) {
        this.mPluginFactory = mPluginFactory;
    }

    public String getPluginNotFoundHint() {
        return "请集成搜索模块";
    }
}
