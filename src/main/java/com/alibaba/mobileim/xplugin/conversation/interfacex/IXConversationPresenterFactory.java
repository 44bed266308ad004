/*
 * Factory contract for the conversation plugin's presenter; ConversationPluginKitFactoryMgr
 * obtains an instance of this type.
 */
package com.alibaba.mobileim.xplugin.conversation.interfacex;

import com.alibaba.util.IKeepClassForProguard;

public interface IXConversationPresenterFactory extends IKeepClassForProguard{

    /**
     * 创建一个IXConversationPresenter实例
     */
    IXConversationPresenter createConversationPresenter();

}
