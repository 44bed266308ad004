/*
 * Shows a conversation whose identity and extra data come from the shared ConversationModel held
 * by the Conversation base class. The body from getConversationBody is an anonymous view that
 * reads the model on every call, so later changes to the model show through it. Sending input
 * status does nothing for this type.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.Context;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;

public class CustomConversation extends Conversation implements ICustomConversation {

	/**
	 * Copied once from the model at construction; getConversationId reads the model again on each
	 * call instead of using this copy.
	 */
	protected String customConversationId;

	protected CustomConversation(Account wxContext,
			IConversation.IConversationListListener listener,
			ConversationModel conversationModel, Context context) {
		super(wxContext, listener, conversationModel, context);
		customConversationId = conversationModel.getConversationId();
	}

	/**
	 * The type comes from the model, so an instance of this class can still report false.
	 */
	public boolean isCustomConversation() {
		return mConversationModel.getConversationType() == YWConversationType.Custom;
	}

	@Override
	public String getConversationId() {
		return mConversationModel.getConversationId();
	}

	@Override
	public YWConversationBody getConversationBody() {

		return new YWCustomConversationBody() {

			@Override
			public String getIdentity() {
				// Every occurrence of "custom" is removed, not only a leading one: "custom42"
				// gives "42", and "mycustomcustom7" gives "my7".
				return mConversationModel.getConversationId().replace("custom", "");
			}

			@Override
			public String getExtraData() {
				return mConversationModel.getExtraData();
			}
		};
	}

	/**
	 * Empty on purpose for this type: no input status leaves the client.
	 */
	@Override
	public void sendInputStatus(WXType.WXInpuState state) {
	}

}
