package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.message.IMsg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.WxTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.wxlib.log.LogHelper;

import java.util.List;

public class TribeConversation extends Conversation implements
		ITribeConversation {
	private ITribeManager mTribeManager;

	public TribeConversation(Account account,
			IConversationListListener listener, ConversationModel model,
			Context context) {
		super(account, listener, model, context);
		// If the account has no tribe manager, isTribeBlocked() reports false instead of failing.
		mTribeManager = account.getTribeManager();
		// mTribeManager must be assigned first, because isTribeBlocked() reads it. Messages are
		// loaded with the inverse of the blocked state, so a blocked tribe builds its list with
		// false.
		mMessageList = new MessageList(mContext, account,
				mConversationModel.getConversationId(),
				mConversationModel.getConversationType(),
				mConversationModel.getTribeId(), !isTribeBlocked());
		mMessageList.addListener(mListener);
		new Handler(Looper.getMainLooper());
	}

	@Override
	public void sendMessage(YWMessage message, long timeOut,
			IWxCallback callback) {
		// An already-sent message is never resent. The callback, if any, gets error 100 and
		// nothing is passed on.
		if (message.getHasSend() == YWMessageType.SendState.sended) {
			if (callback != null) {
				LogHelper.i("im@msgsend", "[MsgSend-sendMessage]群聊消息已经发送过");
				callback.onError(100, "");
			}
			return;
		}
		if(message != null && message.getMessageBody() != null)
			LogHelper.d("im@msgsend", "[MsgSend-sendMessage]sendTribeMessage content="
					+ message.getMessageBody().getContent() + " tribeId="
					+ mConversationModel.getTribeId());
		super.sendMessage(message, timeOut, callback);
		LogHelper.i("im@msgsend", "[MsgSend-sendMessage]发送群聊消息中 ");
		// The tribe message goes out only after the base class has handled it. SendMsgCallback
		// wraps the caller's callback, which may be null.
		mMessagePresenter.sendTribeChunkMessage(
				this.mWxAccount.getWXContext(),
				mConversationModel.getTribeId(),
				message,
				new SendMsgCallback(message, callback));
	}

	@Override
	public void getAtMsgReadUnreadTribeMemberList(YWMessage message, IWxCallback callback) {
		HttpChannel.getInstance().syncTribeAtMsgReadUnReadList(mWxAccount.getWXContext(), callback,
				getTribeId(), String.valueOf(message.getMsgId()), "");
	}

	@Override
	public void sendInputStatus(WXType.WXInpuState inputState) {
	}


	@Override
	public String getConversationName() {
		ITribe tribe = mTribeManager.getSingleTribe(mConversationModel
				.getTribeId());
		// An unknown tribe shows its numeric id, e.g. "123".
		return tribe != null ? tribe.getShowName() : String
				.valueOf(mConversationModel.getTribeId());
	}

	@Override
	public long getTribeId() {
		return mConversationModel.getTribeId();
	}

	@Override
	public String getLatestAuthorName() {
		// With an author id, the name comes from the tribe manager for this tribe. Without one,
		// the stored name is used.
		return !TextUtils.isEmpty(getLatestAuthorId()) ? mTribeManager
				.getTribeShowName(getTribeId(), getLatestAuthorId())
				: mConversationModel.getLatestAuthorName();
	}

	@Override
	public String getLatestAuthorId() {
		return mConversationModel.getLatestAuthorId();
	}

	@Override
	public boolean isTribeBlocked() {
		boolean isBlocked = false;
		if (mTribeManager != null) {
			ITribe tribe = mTribeManager.getSingleTribe(getTribeId());
			if (tribe != null) {
				isBlocked = tribe.isBlocked();
			}
		}
		return isBlocked;
	}

	@Override
	public YWConversationBody getConversationBody() {
		return new YWTribeConversationBody() {
			@Override
			public YWTribe getTribe() {
				String conversationId = mConversationModel.getConversationId();
				// For example, "tribe123" becomes 123. Any non-digit remainder leaves the id at 0
				// and skips the lookup.
				conversationId = conversationId.replace("tribe", "");
				YWTribe tribe = null;
				long tribeId = 0;
				if (TextUtils.isDigitsOnly(conversationId)) {
					tribeId = Long.valueOf(conversationId);
					tribe = mTribeManager.getSingleTribe(tribeId);
				}
				if (tribe == null) {
					// Fall back to a placeholder tribe carrying only the id
					WxTribe temp = new WxTribe();
					temp.setTribeId(tribeId);
					tribe = temp;
				}
				return tribe;
			}
		};
	}

	/**
	 * Every tribe listener is notified, not just the first. Returns true if at least one was.
	 */
	public boolean onQuiteTribe(String reason) {
		boolean isProcessed = false;
		for (IYWMessageListener listener : this.mConversationListeners) {
			if (listener instanceof ITribeConversationListener) {
				isProcessed = true;
				((ITribeConversationListener) listener).onTribeQuit(reason);
			}
		}
		return isProcessed;
	}

	/** 群插件的会话管理推来的群消息：放进消息列表，更新会话的最新消息和未读数 */
	public boolean onPushMessage(List<IMsg> msgs, long lastReadTime, int unreadCount, int totalUnread,
			boolean dingdong) {
		setMsgReadTimeStamp(lastReadTime);
		if (!mMessageList.onPushMessage(getConversationId(), msgs)) {
			return false;
		}
		updateConversation(msgs.size(), dingdong, totalUnread, getUnreadCount() + unreadCount);
		return true;
	}

	/** 在消息msgId后插入提示；type为1时同时把它的发送状态改为state */
	public void insertMessageWithContent(Long msgId, List<String> hints, int type, int state) {
		mMessageList.insertMessage(msgId, hints, true, state, type);
	}

	/** 群的会话由群插件的会话管理更新，所以公开 */
	@Override
	public IMsg updateConversation(int count, boolean needToast, int totalUnread, int unreadCount) {
		return super.updateConversation(count, needToast, totalUnread, unreadCount);
	}
}
