/*
 * Tribe conversation for amp tribes that also keeps the parent tribe's conversation id. The id is
 * set once in the constructor and read back through getParentConversationId; everything else comes
 * from TribeConversation.
 */
package com.alibaba.mobileim.tribe.conversation.amp;

import android.content.Context;

import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.TribeConversation;

/**
 * amp群的会话；子群的会话记着父群的会话id
 */
public class AMPTribeConversation extends TribeConversation {

	/**
	 * Stored exactly as passed, without any null check.
	 */
	private final String mParentConversationId;

	public AMPTribeConversation(Account account, IConversationListListener listener, ConversationModel model,
			Context context, String parentConversationId) {
		super(account, listener, model, context);
		mParentConversationId = parentConversationId;
	}

	public String getParentConversationId() {
		return mParentConversationId;
	}
}
