/*
 * Conversation for HJ tribes that passes every constructor argument straight to TribeConversation
 * and adds no state or behaviour of its own, so it behaves exactly as a plain tribe conversation
 * does.
 */
package com.alibaba.mobileim.tribe.conversation;

import android.content.Context;

import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

/**
 * 会员群(HJTribe)的会话，会话id为"tribe"加群id
 */
public class HJTribeConversation extends TribeConversation {

	public HJTribeConversation(Account account, IConversationListListener listener, ConversationModel model,
			Context context) {
		super(account, listener, model, context);
	}
}
