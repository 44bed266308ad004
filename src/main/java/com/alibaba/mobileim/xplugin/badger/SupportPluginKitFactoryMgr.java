/*
 * Lazily filled, process-wide holder for the factory that builds unread-count badge setters; the
 * class-name lookup runs once, under a class-level lock.
 */
package com.alibaba.mobileim.xplugin.badger;

import com.alibaba.mobileim.xplugin.badger.interfacex.IXSupportPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class SupportPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXSupportPluginKitFactory mPluginFactory;
    private static SupportPluginKitFactoryMgr instance = new SupportPluginKitFactoryMgr();
    private boolean inited;

    public static SupportPluginKitFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Chinese hint asking the integrator to add the extension module.
     */
    public String getPluginNotFoundHint() {
        return "请集成扩展模块";
    }

    public IXSupportPluginKitFactory getPluginFactory() {
        // The fast path skips the lock once a factory or a finished attempt is recorded; the check
        // repeats inside the lock because another thread may have finished first.
        if (mPluginFactory == null && !inited) {
            synchronized (SupportPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXSupportPluginKitFactory) createInstance(PluginNameEnum.SupportPluginKitFactory.getClsName());
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
