/*
 * Singleton manager that, on first use, loads the chat presenter factory by class name and caches
 * it for all later getPluginFactory calls.
 */
package com.alibaba.mobileim.xplugin.chatting;

import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class ChattingPluginKitFactoryMgr extends ClsInstanceCreator {

    private volatile IXChattingPresenterFactory mPluginFactory;

    private static ChattingPluginKitFactoryMgr instance = new ChattingPluginKitFactoryMgr();
    private boolean inited;

    public static ChattingPluginKitFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Chinese hint asking the integrator to add the chat module.
     */
    public String getPluginNotFoundHint() {
        return "请集成聊天模块";
    }

    public IXChattingPresenterFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (ChattingPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXChattingPresenterFactory) createInstance(PluginNameEnum.ChattingPluginKitFactory.getClsName());
                }
                // After one attempt, successful or not, the lookup is never repeated, so a null
                // result is returned from then on.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
