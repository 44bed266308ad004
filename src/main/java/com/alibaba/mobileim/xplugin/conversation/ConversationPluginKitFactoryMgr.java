/*
 * Holds the conversation plugin's presenter factory behind one shared singleton. getPluginFactory
 * creates it lazily on first call, using the inherited createInstance with the class name from
 * PluginNameEnum. A class-wide lock and a second check keep concurrent first callers from creating
 * it twice. Callers must handle a null result.
 */
package com.alibaba.mobileim.xplugin.conversation;

import com.alibaba.mobileim.xplugin.conversation.interfacex.IXConversationPresenterFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class ConversationPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXConversationPresenterFactory mPluginFactory;

    private static ConversationPluginKitFactoryMgr instance = new ConversationPluginKitFactoryMgr();
    private boolean inited;

    public static ConversationPluginKitFactoryMgr getInstance() {
        return instance;
    }

    @Override
    public String getPluginNotFoundHint() {
        // Hint asking the app to integrate the conversation list module.
        return "请集成会话列表模块";
    }

    public IXConversationPresenterFactory getPluginFactory() {
        if(mPluginFactory == null && !inited) {
            synchronized (ConversationPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXConversationPresenterFactory) createInstance(PluginNameEnum.ConversationPluginKitFactory.getClsName());
                }
                // Set even when creation yields null, so the lookup runs once and later calls keep
                // returning null.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
