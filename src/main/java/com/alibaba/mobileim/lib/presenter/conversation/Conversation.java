package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageLoader;
import com.alibaba.mobileim.conversation.YWMessageSender;
import com.alibaba.mobileim.conversation.YWSecurityMessageSender;
import com.alibaba.mobileim.conversation.IYWSecurityListener;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.message.IMessagePresenter;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.mobileim.lib.presenter.message.MessagePresenter;
import com.alibaba.mobileim.utility.IMUtil;

import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个会话：会话表里的一行（ConversationModel）、它的消息列表，以及发送、加载消息
 */
public abstract class Conversation extends YWConversation implements IConversation,
		YWMessageLoader, YWSecurityMessageSender {

	public Account mWxAccount;
	protected Context mContext;
	protected ConversationModel mConversationModel;
	protected IConversation.IConversationListListener mConversationListListener;
	protected MessageList mMessageList;
	protected IMessagePresenter mMessagePresenter;
	protected IContactManager mContactManager;
	protected List<IYWMessageListener> mConversationListeners = new CopyOnWriteArrayList<IYWMessageListener>();
	protected String mCvsName;
	protected Handler handler = new Handler(Looper.getMainLooper());
	private long mMsgReadTimeStamp;
	private boolean mMessageTimeVisible = true;
	/** 临时会话：只在内存里，不进会话列表 */
	private boolean mTemp;
	private boolean mIsAmpRemind;
	private final List<IUnreadCountChangeListener> mUnreadCountChangeListeners = new CopyOnWriteArrayList<IUnreadCountChangeListener>();
	private BaseAdapter mTimeVisibilityChangeListener;
	private ConversationDraft mDraft;
	/** 发送需要安全校验时要通知的界面 */
	protected final List<IYWSecurityListener> mSecurityListeners = new CopyOnWriteArrayList<IYWSecurityListener>();
	private long mLatestOperationTimeInMillis;
	/** 上次写回会话表时的未读数 */
	private int mLastUnreadCount;

	/** 消息列表的变化转给会话的监听者 */
	protected IMessagePresenter.IMessageListener mListener = new IMessagePresenter.IMessageListener() {
		@Override
		public boolean onItemUpdated() {
			for (IYWMessageListener listener : mConversationListeners) {
				listener.onItemUpdated();
			}
			return false;
		}

		@Override
		public boolean onItemComing() {
			for (IYWMessageListener listener : mConversationListeners) {
				listener.onItemComing();
			}
			// true when a screen showing the conversation took the new item, so the message list
			// keeps it in memory
			return !mConversationListeners.isEmpty();
		}

		@Override
		public boolean onItemChanged() {
			return onItemUpdated();
		}
	};

	protected Conversation(Account account, IConversation.IConversationListListener listener,
			ConversationModel conversationModel, Context context) {
		mWxAccount = account;
		mConversationListListener = listener;
		mConversationModel = conversationModel;
		mContext = context;
		mContactManager = account.getContactManager();
		mMessagePresenter = new MessagePresenter();
		mMessageList = new MessageList(context, account, conversationModel.getConversationId(),
				conversationModel.getConversationType());
		mMessageList.addListener(mListener);
		mLastUnreadCount = conversationModel.getUnreadCount();
	}

	public void addUnreadCountChangeListener(IUnreadCountChangeListener listener) {
		if (listener != null && !mUnreadCountChangeListeners.contains(listener)) {
			mUnreadCountChangeListeners.add(listener);
		}
	}

	public void removeUnreadCountChangeListeners(IUnreadCountChangeListener listener) {
		mUnreadCountChangeListeners.remove(listener);
	}

	public ConversationModel getConversationModel() {
		return mConversationModel;
	}

	public MessageList getMessageList() {
		return mMessageList;
	}

	@Override
	public String getConversationId() {
		return mConversationModel.getConversationId();
	}

	@Override
	public YWConversationType getConversationType() {
		return mConversationModel.getConversationType();
	}

	@Override
	public String getConversationName() {
		return mConversationModel.getConversationName();
	}

	@Override
	public boolean isP2PConversation() {
		return false;
	}

	@Override
	public String[] getContactLids() {
		return mConversationModel.getContactLids();
	}

	@Override
	public YWMessageLoader getMessageLoader() {
		return this;
	}

	@Override
	public YWMessageSender getMessageSender() {
		return this;
	}

	@Override
	public void addSecurityListener(IYWSecurityListener listener) {
		mSecurityListeners.add(listener);
	}

	@Override
	public void removeSecurityListener(IYWSecurityListener listener) {
		mSecurityListeners.remove(listener);
	}

	@Override
	public int getUnreadCount() {
		return mConversationModel.getUnreadCount();
	}

	@Override
	public boolean isTop() {
		return mConversationModel.isTop();
	}

	@Override
	public YWMessage getLastestMessage() {
		return mConversationModel.getLastestMessage();
	}

	@Override
	public long getLatestTime() {
		return mConversationModel.getLatestTime();
	}

	@Override
	public long getLatestTimeInMillisecond() {
		YWMessage msg = mConversationModel.getLastestMessage();
		return msg != null ? msg.getTimeInMillisecond() : mConversationModel.getLatestTime() * 1000;
	}

	@Override
	public String getLatestMessageAuthorId() {
		return mConversationModel.getLatestAuthorId();
	}

	@Override
	public String getLatestMessageAuthorAppKey() {
		YWMessage msg = mConversationModel.getLastestMessage();
		return msg != null ? msg.getAuthorAppkey() : null;
	}

	@Override
	public boolean isMessageTimeVisible() {
		return mMessageTimeVisible;
	}

	@Override
	public void setMessageTimeVisible(boolean visible) {
		boolean changed = mMessageTimeVisible != visible;
		mMessageTimeVisible = visible;
		BaseAdapter listener = mTimeVisibilityChangeListener;
		if (changed && listener != null) {
			listener.notifyDataSetChanged();
		}
	}

	/** 消息时间显示与否变化时要刷新的列表；关闭界面时置 null */
	public void setMessageTimeVisibilityChangeListener(BaseAdapter listener) {
		mTimeVisibilityChangeListener = listener;
	}

	@Override
	public void setMsgReadTimeStamp(long timeStamp) {
		mMsgReadTimeStamp = timeStamp;
	}

	@Override
	public long getMsgReadTimeStamp() {
		return mMsgReadTimeStamp;
	}

	/**
	 * 发送前的共同部分：消息记为发送中、放进消息列表并入库，会话的最后一条消息随之更新；
	 * 真正的发送由子类按会话类型完成
	 */
	@Override
	public void sendMessage(YWMessage message, long timeOut, IWxCallback callback) {
		if (message instanceof Message) {
			Message msg = (Message) message;
			msg.setConversationId(getConversationId());
			msg.setHasSend(YWMessageType.SendState.sending);
			// 自己发的消息：作者是当前帐号
			if (android.text.TextUtils.isEmpty(msg.getAuthorId()) && mWxAccount != null) {
				msg.setAuthorId(mWxAccount.getLid());
				msg.setAuthorName(mWxAccount.getShowName());
			}
		}
		mMessageList.addMessage(message, true);
		mConversationModel.setLastestMessage(message);
		mConversationModel.setContent(IMUtil.getContent(message, AccountUtils.getShortSnick(mWxAccount.getLid()), getConversationType()));
		mConversationModel.setLatestAuthorId(message.getAuthorUserId());
		mConversationModel.setLatestAuthorName(message.getAuthorUserName());
		mConversationModel.setMessageTime(message.getTime());
		updateToDB();
	}

	@Override
	public List<YWMessage> loadMessage(int count, long anchorTime, boolean isNormal, IWxCallback callback) {
		mMessageList.loadMessageFromlocal(count, anchorTime, isNormal, callback);
		return mMessageList.getList();
	}

	@Override
	public List<YWMessage> loadMessage(int count, IWxCallback callback) {
		mMessageList.loadMessage(count, callback, 0);
		return mMessageList.getList();
	}

	@Override
	public void loadMoreMessage(int count, IWxCallback callback) {
		mMessageList.loadMoreMessage(count, callback);
	}

	@Override
	public void deleteMessage(YWMessage message) {
		mMessageList.delMessage((Message) message, true);
	}

	@Override
	public void deleteAllMessage() {
		mMessageList.removeAll();
	}

	@Override
	public void addMessageListener(IYWMessageListener listener) {
		if (listener != null && !mConversationListeners.contains(listener)) {
			mConversationListeners.add(listener);
		}
	}

	@Override
	public void removeMessageListener(IYWMessageListener listener) {
		mConversationListeners.remove(listener);
	}

	@Override
	public void updateMessageTODB(YWMessage message) {
		updateToDB((Message) message);
	}

	@Override
	public void updateMessage(Message msg, boolean needRefreshUI) {
		updateToDB(msg);
		if (needRefreshUI) {
			mListener.onItemUpdated();
		}
	}

	/** 消息内容被改动后，重新写入并刷新列表 */
	@Override
	public void resetMessage(YWMessage msg) {
		updateMessage((Message) msg, true);
	}

	public void setConversationName(String name) {
		mCvsName = name;
		mConversationModel.setConversationName(name);
	}

	public void setConversationType(YWConversationType type) {
		mConversationModel.setConversationType(type);
	}

	public String getLatestContent() {
		return mConversationModel.getContent();
	}

	/** 置顶时间、最后一条消息时间与最近操作时间中最晚的一个（秒），会话列表按它排序 */
	public long getLatestOperationTime() {
		return Math.max(Math.max(mConversationModel.getSetTopTime(), mConversationModel.getLatestTime()),
				mLatestOperationTimeInMillis / 1000);
	}

	@Override
	public void setLatestOperationTime(long timeInMillis) {
		mLatestOperationTimeInMillis = timeInMillis;
	}

	@Override
	public ConversationDraft getConversationDraft() {
		if (mDraft == null && mConversationModel.getDraft() != null && mConversationModel.getDraft().length() > 0) {
			mDraft = new ConversationDraft(mConversationModel.getDraft());
		}
		return mDraft;
	}

	@Override
	public void setConversationDraft(ConversationDraft draft) {
		mDraft = draft;
	}

	@Override
	public void saveDraft() {
		mConversationModel.setDraft(mDraft == null ? null : mDraft.getContent());
		updateToDB();
	}

	public void setTop(boolean top) {
		mConversationModel.setSetTopTime(top ? System.currentTimeMillis() / 1000 : 0);
		updateToDB();
	}

	public boolean isTemp() {
		return mTemp;
	}

	public void setTemp(boolean temp) {
		mTemp = temp;
	}

	public boolean getIsAmpRemind() {
		return mIsAmpRemind;
	}

	public void setIsAmpRemind(boolean isAmpRemind) {
		mIsAmpRemind = isAmpRemind;
	}

	/** 子会话所属的会话id；不是子会话时是自己的id */
	public String getParentConversationId() {
		return getConversationId();
	}

	/** 推来的系统消息(如群的系统消息)放进本会话，更新会话的最新消息和未读数 */
	public boolean onPushSysMessage(List<Message> msgs, int totalUnread, boolean dingdong) {
		List<SystemMessage> sysMsgs = new ArrayList<SystemMessage>();
		for (Message msg : msgs) {
			if (msg instanceof SystemMessage) {
				sysMsgs.add((SystemMessage) msg);
			}
		}
		if (!mMessageList.onPushSysMessage(getConversationId(), sysMsgs, sysMsgs.size())) {
			return false;
		}
		updateConversation(sysMsgs.size(), dingdong, totalUnread, getUnreadCount() + sysMsgs.size());
		return true;
	}

	/**
	 * 新消息到达后按消息列表里最新的一条更新会话的内容、时间和作者，写回会话表
	 *
	 * @param count 新到的消息条数
	 * @param needToast 是否要提醒
	 * @param totalUnread 推送前的总未读数
	 * @param unreadCount 会话现在的未读数
	 * @return 最新的一条消息，列表为空时为null
	 */
	protected IMsg updateConversation(int count, boolean needToast, int totalUnread, int unreadCount) {
		YWMessage latest = mMessageList.getLastestMsg();
		if (latest != null) {
			mConversationModel.setLastestMessage(latest);
			mConversationModel.setContent(IMUtil.getContent(latest, AccountUtils.getShortSnick(mWxAccount.getLid()), getConversationType()));
			mConversationModel.setLatestAuthorId(latest.getAuthorId());
			mConversationModel.setLatestAuthorName(latest.getAuthorUserName());
			mConversationModel.setMessageTime(latest.getTime());
		}
		mConversationModel.setUnReadCount(unreadCount);
		updateToDB();
		return latest instanceof IMsg ? (IMsg) latest : null;
	}

	/** 由别的会话合并而来的子会话返回 false */
	public boolean isParentConversation() {
		return true;
	}

	public boolean isNoMoreMessage() {
		return mMessageList.isNoMoreMessage();
	}

	public boolean isSendingMessage(YWMessage msg) {
		return msg != null && msg.getHasSend() == YWMessageType.SendState.sending;
	}

	public void loadLatestMessagesFromDBWithSendId(int fetch, long msgTime, String sendId, IWxCallback callback) {
		mMessageList.loadLatestMessagesFromDBWithSendId(fetch, msgTime, sendId, callback);
	}

	@Override
	public void reSendMsg(YWMessage message, int timeout, IWxCallback callback) {
		if (message instanceof Message) {
			((Message) message).setHasSend(YWMessageType.SendState.sending);
			updateToDB((Message) message);
		}
		sendMessage(message, timeout, callback);
	}

	/** 这些（收到的）消息我已读；界面上自己的显示不变，所以回调 false */
	@Override
	public void setMsgReadedStatusToServer(List<YWMessage> messages, final IWxCallback callback) {
		List<IMsg> msgs = new ArrayList<IMsg>();
		for (YWMessage message : messages) {
			if (message instanceof IMsg) {
				msgs.add((IMsg) message);
			}
		}
		if (msgs.isEmpty()) {
			if (callback != null) {
				callback.onSuccess(false);
			}
			return;
		}
		SocketChannel.getInstance().reqSetMsgReaded(mWxAccount.getWXContext(), msgs, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				if (callback != null) {
					callback.onSuccess(false);
				}
			}

			@Override
			public void onError(int code, String info) {
				if (callback != null) {
					callback.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/**
	 * 对方的已读回执由通道推来后记在消息表里；这里按消息表刷新这些消息的已读状态
	 */
	@Override
	public void getMsgReadedStatusFromServer(final List<YWMessage> messages, final IWxCallback callback) {
		WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
			@Override
			public void run() {
				boolean changed = false;
				for (YWMessage message : messages) {
					if (!(message instanceof Message)) {
						continue;
					}
					Message msg = (Message) message;
					Cursor cursor = null;
					try {
						cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
								mWxAccount.getLid(), null, "messageId=? and conversationId=?",
								new String[] { String.valueOf(msg.getMsgId()), getConversationId() }, null);
						if (cursor != null && cursor.moveToFirst()) {
							int status = new Message(cursor).getMsgReadStatus();
							if (status != msg.getMsgReadStatus()) {
								msg.setMsgReadStatus(status);
								changed = true;
							}
						}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
				if (callback != null) {
					callback.onSuccess(changed);
				}
			}
		});
	}

	@Override
	public void loadAllCustomMessage(IWxCallback callback, long msgId) {
		mMessageList.loadAllCustomMessage(callback);
	}

	@Override
	public void loadAllImageMessage(IWxCallback callback) {
		mMessageList.loadAllImageMessage(callback);
	}

	@Override
	public void setSyncState(boolean syncMsg, IWxCallback callback) {
		mMessageList.setSyncState(syncMsg, callback);
	}

	@Override
	public void cancelLoadMessage(String targetMessageId, Object userInfo, IWxCallback callback) {
		mMessageList.cancelLoadMessage(targetMessageId, userInfo, callback);
	}

	/** 本版本的漫游服务没有同步密码，设置不会生效，回调报错 */
	@Override
	public void setSyncPassword(String pswd, IWxCallback callback) {
		if (callback != null) {
			callback.onError(0, "sync password not supported");
		}
	}

	/** 已在列表里的消息（如上传完成的图片）真正发出 */
	public void reallySendMessage(YWMessage msg, IWxCallback callback) {
		sendMessage(msg, 120, callback);
	}

	/** 消息发送失败（如上传失败）：记为失败并入库 */
	public void failSendMsg(YWMessage msg, IWxCallback callback, int code, String info) {
		if (msg instanceof Message) {
			((Message) msg).setHasSend(YWMessageType.SendState.failed);
			updateToDB((Message) msg);
		}
		if (callback != null) {
			callback.onError(code, info);
		}
	}

	/** 列表里按消息 id 和作者找消息 */
	public YWMessage getNormalMessage(long msgId, String authorId) {
		for (YWMessage msg : mMessageList.getList()) {
			if (msg.getMsgId() == msgId && (authorId == null || authorId.equals(msg.getAuthorId()))) {
				return msg;
			}
		}
		return null;
	}

	/** 从消息表重新读这条消息的发送状态和内容 */
	public void checkMsgUpdateStatusFromDB(Message message) {
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
					mWxAccount.getLid(), null, "messageId=? and sendId=? and conversationId=?",
					new String[] { String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId() },
					null);
			if (cursor != null && cursor.moveToFirst()) {
				Message stored = new Message(cursor);
				message.setHasSend(stored.getHasSend());
				message.setContent(stored.getContent());
				message.setPreviewUrl(stored.getImagePreUrl());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void insertToDB() {
		DataBaseUtils.insertValue(mContext, ConversationsConstract.Conversations.CONTENT_URI,
				mWxAccount.getLid(), mConversationModel);
	}

	public void insertOrUpdateToDB() {
		DataBaseUtils.insertOrUpdateValue(mContext, ConversationsConstract.Conversations.CONTENT_URI,
				mWxAccount.getLid(), mConversationModel.getContentValues(), "conversationId=?",
				new String[] { getConversationId() });
	}

	public void deleteFromDB() {
		DataBaseUtils.deleteValue(mContext, ConversationsConstract.Conversations.CONTENT_URI,
				mWxAccount.getLid(), "conversationId=?", new String[] { getConversationId() });
	}

	/** 把会话这一行写回会话表 */
	public void updateToDB() {
		DataBaseUtils.replaceValue(mContext, ConversationsConstract.Conversations.CONTENT_URI,
				mWxAccount.getLid(), mConversationModel);
		int unreadCount = mConversationModel.getUnreadCount();
		if (unreadCount != mLastUnreadCount) {
			int oldUnreadCount = mLastUnreadCount;
			mLastUnreadCount = unreadCount;
			for (IUnreadCountChangeListener listener : mUnreadCountChangeListeners) {
				listener.onUnreadCountChange(oldUnreadCount, unreadCount);
			}
		}
	}

	@Override
	public List<YWMessage> getAtMsgInConversation(String userId, int type) {
		return queryAtMessages(userId, type, Long.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void loadAtMessages(YWMessage anchor, int type, int count, IWxCallback callback) {
		long before = anchor == null || anchor.getTime() <= 0 ? Long.MAX_VALUE : anchor.getTime();
		List<YWMessage> list = queryAtMessages(mWxAccount.getLid(), type, before, count);
		if (callback != null) {
			callback.onSuccess(list);
		}
	}

	@Override
	public void sendAtMsgReadAckBatch(List<YWMessage> messages, IWxCallback callback) {
		if (messages != null) {
			for (YWMessage message : messages) {
				if (message instanceof Message) {
					((Message) message).setAtMsgHasRead(true);
				}
			}
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public void getAtMsgReadUnReadCount(List<YWMessage> messages, IWxCallback callback) {
		if (callback != null) {
			callback.onSuccess(messages);
		}
	}

	/** 消息表里本会话 atFlag>0 的消息，time 早于 before，最新的在前 */
	private List<YWMessage> queryAtMessages(String userId, int type, long before, int count) {
		List<YWMessage> list = new ArrayList<YWMessage>();
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext, Constract.Messages.CONTENT_URI,
					mWxAccount.getLid(), null, "conversationId=? and atFlag>0 and time<? and sendId" + (type == 1 ? "!=?" : "=?"),
					new String[] { getConversationId(), String.valueOf(before), userId == null ? "" : userId }, "time desc");
			while (cursor != null && cursor.moveToNext() && list.size() < count) {
				list.add(new Message(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** 把一条消息写回消息表，按 (messageId, sendId, conversationId) 找到那一行 */
	public void updateToDB(Message msg) {
		DataBaseUtils.updateValue(mContext, Constract.Messages.CONTENT_URI, mWxAccount.getLid(),
				"messageId=? and sendId=? and conversationId=?",
				new String[] { String.valueOf(msg.getMsgId()), msg.getAuthorId(), msg.getConversationId() },
				msg);
	}

	/**
	 * 发送结果回来时更新消息的状态并入库，再转给调用者
	 */
	protected class SendMsgCallback implements IWxCallback {

		protected final YWMessage msg;
		private final IWxCallback result;

		protected SendMsgCallback(YWMessage message, IWxCallback result) {
			this.msg = message;
			this.result = result;
		}

		@Override
		public void onSuccess(Object... args) {
			if (msg instanceof Message) {
				((Message) msg).setHasSend(YWMessageType.SendState.sended);
				updateToDB((Message) msg);
			}
			mListener.onItemUpdated();
			if (result != null) {
				result.onSuccess(args);
			}
		}

		@Override
		public void onError(int code, String info) {
			if (msg instanceof Message) {
				((Message) msg).setHasSend(YWMessageType.SendState.failed);
				updateToDB((Message) msg);
			}
			mListener.onItemUpdated();
			if (result != null) {
				result.onError(code, info);
			}
		}

		@Override
		public void onProgress(int progress) {
			if (result != null) {
				result.onProgress(progress);
			}
		}
	}
}
