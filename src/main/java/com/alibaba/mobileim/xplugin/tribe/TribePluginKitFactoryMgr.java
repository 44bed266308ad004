/*
 * Keeps one tribe UI kit factory for the process. It is created from the
 * PluginNameEnum.TribePluginKitFactory class name the first time getPluginFactory runs, and the
 * stored value is returned after that. It also supplies its own text for a missing plugin.
 */
package com.alibaba.mobileim.xplugin.tribe;

import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class TribePluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXTribePluginKitFactory mPluginFactory;
    private static TribePluginKitFactoryMgr instance = new TribePluginKitFactoryMgr();
    private boolean inited;

    public static TribePluginKitFactoryMgr getInstance() {
        return instance;
    }

    public String getPluginNotFoundHint() {
        return "请集成群聊模块";
    }

    /**
     * Looks the plugin up by class name once; null when the tribe kit plugin is not integrated.
     */
    public IXTribePluginKitFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (TribePluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXTribePluginKitFactory) createInstance(PluginNameEnum.TribePluginKitFactory.getClsName());
                }
                // Marked done after one attempt, so a null result sticks.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
