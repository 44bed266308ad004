package com.alibaba.mobileim.lib.presenter.conversation;

/**
 *
 *         单聊会话接口
 */
public interface IP2PConversation extends IConversation{
	
}
