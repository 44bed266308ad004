/*
 * Sends and shows one-to-one messages for a peer whose address, mTargetId, starts as the
 * conversation ID. sendMessage filters special subtypes, refuses messages already sent and peers
 * that are unknown or blocked, then passes the message to the base class and to the message
 * presenter. The presenter gets a callback that stops the typing indicator on the first progress
 * report. Incoming typing state is shown on the message list and cleared by itself after 30
 * seconds. The display name is cached in mCvsName, and a contact listener registered on the
 * handler resets it so the name is looked up again.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.exception.WXRuntimeException;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IIMContact;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;

import java.util.List;

public class P2PConversation extends Conversation implements IP2PConversation {
	/**
	 * The account that messages and input status go to; setTargetId can later move it away from
	 * the conversation ID.
	 */
	protected String mTargetId;

	public P2PConversation(Account wxContext,
			IConversation.IConversationListListener listener,
			ConversationModel conversationModel, Context context) {
		super(wxContext,listener, conversationModel, context);
		mTargetId = conversationModel.getConversationId();
		// Registration is posted, so it runs after the constructor returns; until then, contact
		// changes do not reset the cached name.
		handler.post(new Runnable(){

			@Override
			public void run() {
				mContactManager.registerContactsListener(new IContactListListener(){

					@Override
					public void onChange(int change) {
						// An empty name makes the next getConversationName call rebuild it from
						// the contact manager.
						mCvsName = "";
					}

					@Override
					public void onDeleteContact(String[] ids) {
						mCvsName = "";
					}

					@Override
					public void onSyncContactsComplete() {
						mCvsName = "";
					}

				});
			}
		});
	}

	

	@Override
	public void sendMessage(final YWMessage msg, long timeout, final IWxCallback result) {
		// Only this log line is guarded; the checks below use msg and its body directly, so msg
		// must not be null.
		if(msg != null && msg.getMessageBody() != null){
		    LogHelper.d("im@msgsend","[MsgSend-sendMessage]sendP2PMessage content="+msg.getMessageBody().getContent());
		}
		// Subtype 67 goes to the auto-reply path and skips the sent-state and blacklist checks.
		if(msg.getSubType() == 67){
			LogHelper.d("im@msgsend","[MsgSend-sendMessage]sendP2PMessage content="+msg.getMessageBody().getContent());
			mMessagePresenter.sendAutoReplyRsp(mWxAccount.getWXContext(), msg, timeout, result);
			return;
		}
		// For subtype -4, type 1 replaces an older -4 message, stores the new one, updates the
		// summary and then falls through to normal sending. Type 2 only adds the message to the
		// list. Any other value falls through with no list change.
		if (msg.getSubType() == -4) {
			// Extra data must be an Integer. When it is null, nothing is sent and code 103
			// (invalid message) is reported.
			Object obj = msg.getMessageBody().getExtraData();
			if (obj == null) {
				if (result != null) {
					result.onError(103, "");
				}
				return;
			} else {
				// A non-Integer extra value throws ClassCastException here.
				int type = (Integer) obj;
				if (type == 1) {
					YWMessage ticketMessage = null;
					List<YWMessage> mList = mMessageList.getList();
					// The loop stops at the first -4 message, so only one older copy is removed.
					for (YWMessage m : mList) {
						if (m.getSubType() == -4) {
							ticketMessage = m;
							break;
						}
					}
					if (ticketMessage != null) {
						mMessageList.delMessage((Message) ticketMessage, false);
					}
					updateMessageTODB(msg);
					mMessageList.addMessage(msg, false);
					mConversationModel.setLatestAuthorId(msg.getAuthorUserId());
					mConversationModel.setLatestAuthorName(msg.getAuthorUserName());
					// The summary text and time are copied into the model so the conversation list
					// shows this message.
					String content = IMUtil.getContent(msg, mWxAccount.getLid(), getConversationType());
					mConversationModel.setContent(content);
					mConversationModel.setMessageTime(msg.getTime());
				} else if (type == 2) {
					mMessageList.addMessage(msg, true);
					return;
				}
			}
		}

		
		// A message already marked sent gets error 100, and nothing goes out.
		if (msg.getHasSend() == YWMessageType.SendState.sended) {
			LogHelper.i("im@msgsend", "[MsgSend-sendMessage]消息已经发送过");
			LogHelper.d("im@msgsend", "[MsgSend-sendMessage]msg has send!");
			if (result != null)
				result.onError(100, "");
			return;
		}

		// The contact is looked up by conversation ID, not mTargetId; an unknown or blocked
		// contact gives error 101.
		IIMContact contact = mContactManager.getContact(mConversationModel.getConversationId());
		if(contact != null && !contact.isBlocked()){
			// Subtypes 56, 57 and 9 are only added to the list; they are not sent, and result is
			// not called.
			if (msg.getSubType() == 56 ||
					msg.getSubType() == 57||  msg.getSubType() == 9) {
				mMessageList.addMessage(msg, true);
			} else {
				// The base class handles the message before the target check, so it has already
				// run even when the target is empty.
				super.sendMessage(msg, timeout, result);
				// With no target, the message is reset to init, reported as 103 and saved, but
				// only when a callback exists; debug builds then throw.
				if (TextUtils.isEmpty(mTargetId)) {
					LogHelper.d("im@msgsend", "[MsgSend-sendMessage]send msg targetId is null");
					if (result != null){
						((Message)msg).setHasSend(YWMessageType.SendState.init);
						LogHelper.i("im@msgsend", "[MsgSend-sendMessage]发送消息失败：无效的消息，只显示不发送");
						result.onError(103, "");
						updateToDB((Message)msg);
					}
					if (IMChannel.DEBUG)
						throw new WXRuntimeException("mTarget id is empty");
				}

				else {
					LogHelper.i("im@msgsend", "[MsgSend-sendMessage]消息发送中");
					String targetId=checkTargetId(mTargetId);
					LogHelper.d("im@msgsend", "[MsgSend-sendMessage]check targetId ="+targetId);
					// The wrapping callback stops the typing indicator before passing progress on
					// to result.
					mMessagePresenter.sendP2PChunkMessage(
							mWxAccount.getWXContext(), targetId, msg,
							timeout,
							new P2PSendMsgCallback(msg, result));
				}

			}
		}
		else{
			LogHelper.d("im@msgsend", "[MsgSend-sendMessage]send msg targetId in backlist or contact is equal null ");
			if (result != null){
				LogHelper.i("im@msgsend", "[MsgSend-sendMessage]发送消息失败：发送的消息对象为黑名单对象");
				result.onError(101, "");
			}
		}
	}

	private class P2PSendMsgCallback extends SendMsgCallback {
		/**
		 * Makes sure the stop signal is sent at most once per send, on the first progress call.
		 */
		private boolean isStopSend;

		protected P2PSendMsgCallback(YWMessage message, IWxCallback result) {
			super(message, result);
		}

		@Override
		public void onProgress(final int progress) {
			if (!isStopSend) {
				// Only subtypes 0, 1, 2 and 4 send the stop; other subtypes still set the flag.
				if (msg.getSubType() == 0
						|| msg.getSubType() == 2
						|| msg.getSubType() == 1
						|| msg.getSubType() == 4) {
					sendInputStatus(WXType.WXInpuState.inputStop);
				}
				isStopSend = true;
			}
			super.onProgress(progress);
		}
	}

	@Override
	public void sendInputStatus(WXType.WXInpuState state) {
		// The target is normalized the same way as in sendMessage.
		SocketChannel.getInstance().sendP2PInputStatus(
				mWxAccount.getWXContext(), null, state,
				checkTargetId(mTargetId), 10);
	}

	/**
	 * A null or empty ID comes back unchanged, and so does an ID accepted by either AccountUtils
	 * check. Any other ID throws in debug builds; in release builds it is logged as a TBS event
	 * and returned with "cnhhupan" placed in front, so "abc" becomes "cnhhupanabc".
	 */
	private String checkTargetId(String targetId) {
		if (TextUtils.isEmpty(targetId)) {
			return targetId;
		}
		if (!AccountUtils.isSupportP2PImAccount(targetId) && !AccountUtils.isCnPublicUserId(targetId)) {
			if(IMChannel.DEBUG){
				throw new WXRuntimeException("incorrect conversationId");
			}else{
				TBSWrapper.commitTBSEvent(2, "P2PConversation", "userid:" + targetId);
				return "cnhhupan" + targetId;
			}
		}
		return targetId;
	}

	public String getLatestAuthorName() {
		return mConversationModel.getLatestAuthorName();
	}

	public String getLatestAuthorId() {
		return mConversationModel.getLatestAuthorId();
	}


	@Override
	public String getConversationName() {
		// The name is rebuilt only when the cache is empty: the contact's show name if the contact
		// is known, otherwise the short user ID.
		if (TextUtils.isEmpty(mCvsName)) {
			IIMContact contact = mContactManager.getContact(mConversationModel.getConversationId());
			if (contact != null) {
				mCvsName = contact.getShowName();
			}else{
				mCvsName = AccountUtils.getShortUserID(mConversationModel.getConversationId());
			}
		}
		return mCvsName;
	}
	
	/**
	 * State 0 hides the indicator at once. Any other state shows it and restarts the 30000 ms (30
	 * s) clear timer; removing the timer first means repeated notices push the deadline back
	 * instead of stacking timers.
	 */
	protected void onInputStatus(byte state,String senderId){
		if(state == 0){
			handler.removeCallbacks(clearInputStatus);
			mMessageList.stopInputStatus();
		}else{
			mMessageList.showInputStatus(mContactManager.getContact(senderId));
			handler.removeCallbacks(clearInputStatus);
			handler.postDelayed(clearInputStatus, 30000);
		}
		// Listeners get the raw state byte in both branches.
		if(mConversationListeners != null){
			for(IYWMessageListener listener : mConversationListeners){
				listener.onInputStatus(state);
			}
		}
	}
	
	/**
	 * Fires 30 s after the last non-zero state and tells listeners the state is 0.
	 */
	private Runnable clearInputStatus = new Runnable() {

		@Override
		public void run() {
			mMessageList.stopInputStatus();
			for(IYWMessageListener listener : mConversationListeners){
				listener.onInputStatus((byte)0);
			}
		}
	};

	@Override
	public boolean isP2PConversation() {
		// ShopConversation overrides this to return true always.
		return mConversationModel.getConversationType() == YWConversationType.P2P;
	}
	
	/**
	 * A plain assignment here; ShopConversation replaces it with selection of an online account.
	 */
	public void setTargetId(String targetId) {
		mTargetId = targetId;
	}

	public void updateMessageTODB(YWMessage message) {
		updateToDB((Message) message);
	}

	@Override
	public String getConversationId() {
		return mConversationModel.getConversationId();
	}

	@Override
	public YWConversationBody getConversationBody() {
		
		return new YWP2PConversationBody(){
			private YWAppContactImpl contact;
			@Override
			public IYWContact getContact() {
				if(contact == null){
					String conversationId = mConversationModel.getConversationId();
					String prefix = conversationId.substring(0, 8);
					String userId = conversationId.substring(8);

					contact = (YWAppContactImpl) YWContactFactory.createAPPContact(userId, AccountInfoTools.getAppKey(prefix));
					contact.setPrefix(prefix);
				}
				return contact;
			}
		};
	}


	/** 分流的结果（服务器返回的原文），分流后发消息的对象为其中的帐号 */
	private String mFengliuData;

	/**
	 * Only stored and returned here; sendMessage in this class does not read it.
	 */
	public void setFengliuData(String fengliuData) {
		mFengliuData = fengliuData;
	}

	public String getFengliuData() {
		return mFengliuData;
	}
}
