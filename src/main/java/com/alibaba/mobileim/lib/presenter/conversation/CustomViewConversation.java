/*
 * Custom conversation whose list row the app draws itself. It adds no behaviour of its own and
 * passes the account, listener, model and context straight to CustomConversation's constructor.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.Context;

import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 列表项由应用自己画的自定义会话（CustomViewConversationAdvice 提供视图）
 */
public class CustomViewConversation extends CustomConversation {

	public CustomViewConversation(Account wxContext, IConversation.IConversationListListener listener,
			ConversationModel conversationModel, Context context) {
		super(wxContext, listener, conversationModel, context);
	}
}
