/*
 * Factory that returns a new ConversationPresenter on each call, typed only as
 * IXConversationPresenter.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.xplugin.conversation.interfacex.IXConversationPresenter;
import com.alibaba.mobileim.xplugin.conversation.interfacex.IXConversationPresenterFactory;

public class ConversationPresenterFatoryImp implements IXConversationPresenterFactory {

	public IXConversationPresenter createConversationPresenter(){
		return new ConversationPresenter();
	}
}
