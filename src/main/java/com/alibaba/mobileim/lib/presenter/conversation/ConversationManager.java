package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWSystemConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.conversation.ConversationModel;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeConversationManager;
import com.alibaba.wxlib.di.ClsInstanceCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Conversations of one account: the conversation list (ConversationListModel), temporary
 * conversations, the P2P pushes from the channel and the listeners of the SDK layer. Tribe
 * conversations are handled by the tribe plugin's conversation manager when it is integrated.
 */
public class ConversationManager implements IConversationManager, IP2PMessageCallback, ILoginCallback,
		IContactCallback {

	private static final String TAG = "ConversationManager";
	private static final String TRIBE_CONVERSATION_MGR_CLS = "com.alibaba.mobileim.tribe.conversation.TribeConversationManagerImpl";

	private final Account mAccount;
	private final Context mContext;
	private final IContactManager mContactManager;
	private final ConversationListModel mConversationListModel;
	private final IXTribeConversationManager mIXTribeConversationMgr;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** Conversations created before they have a message; they join the list with their first one. */
	private final Map<String, YWConversation> mTempConversations = new ConcurrentHashMap<String, YWConversation>();

	private final Set<IYWPushListener> mConversationListeners = new CopyOnWriteArraySet<IYWPushListener>();
	private final List<IYWP2PPushListener> mP2PPushListeners = new CopyOnWriteArrayList<IYWP2PPushListener>();
	private final List<IYWTribePushListener> mTribePushListeners = new CopyOnWriteArrayList<IYWTribePushListener>();
	private final Set<IYWConversationListener> mListeners = new CopyOnWriteArraySet<IYWConversationListener>();
	private final Set<IYWConversationUnreadChangeListener> mUnreadChangeListeners = new CopyOnWriteArraySet<IYWConversationUnreadChangeListener>();

	public ConversationManager(Account account, Context context, IContactManager contactManager) {
		mAccount = account;
		mContext = context;
		mContactManager = contactManager;
		mConversationListModel = new ConversationListModel(context, account);
		mConversationListModel.setListener(new ConversationListModel.IConversationModelListener() {
			@Override
			public void onItemUpdated() {
				notifyConversationListeners();
			}

			@Override
			public void onItemLoaded() {
				notifyConversationListeners();
			}
		});
		mIXTribeConversationMgr = (IXTribeConversationManager) new PluginCreator().create(TRIBE_CONVERSATION_MGR_CLS);
	}

	/** Creates the tribe plugin's conversation manager; null when the plugin is not integrated. */
	private static class PluginCreator extends ClsInstanceCreator {
		Object create(String clsName) {
			return createInstance(clsName);
		}
	}

	/** Loads the stored conversation list of the logged-in account. */
	public void init(String account) {
		if (mIXTribeConversationMgr != null) {
			mIXTribeConversationMgr.init(mAccount, mContactManager, this);
		}
		mConversationListModel.loadConversations(account);
	}

	public void setYWContactMgr(YWContactManager contactManager) {
		if (mIXTribeConversationMgr != null) {
			mIXTribeConversationMgr.setYWContactMgr(contactManager);
		}
	}

	@Override
	public IXTribeConversationManager getIXTribeConversationMgr() {
		return mIXTribeConversationMgr;
	}

	public ConversationListModel getConversationListModel() {
		return mConversationListModel;
	}

	public List<IYWP2PPushListener> getP2PPushListener() {
		return mP2PPushListeners;
	}

	public Set<IYWPushListener> getConversationListeners() {
		return mConversationListeners;
	}

	public List<IYWTribePushListener> getTribePushListeners() {
		return mTribePushListeners;
	}

	/** The time up to which the conversation of this message has been read; 0 when unknown. */
	public long getConversationReadTimeStamp(IMsg msg, String conversationId) {
		YWConversation conversation = getConversation(conversationId);
		if (conversation instanceof Conversation) {
			return ((Conversation) conversation).getMsgReadTimeStamp();
		}
		return 0;
	}

	public void updateTempConversation(YWConversation conversation) {
		if (conversation != null) {
			mTempConversations.put(conversation.getConversationId(), conversation);
		}
	}

	private void notifyConversationListeners() {
		for (IYWConversationListener listener : mListeners) {
			listener.onItemUpdated();
		}
	}

	private void notifyUnreadChange() {
		for (IYWConversationUnreadChangeListener listener : mUnreadChangeListeners) {
			listener.onUnreadChange();
		}
	}

	private P2PConversation getOrCreateP2PConversation(String conversationId) {
		YWConversation conversation = getConversation(conversationId);
		if (conversation instanceof P2PConversation) {
			return (P2PConversation) conversation;
		}
		ConversationModel model = new ConversationModel(conversationId, mAccount);
		model.setConversationType(YWConversationType.P2P);
		model.setUserIds(new String[] { conversationId });
		return new P2PConversation(mAccount, mConversationListModel, model, mContext);
	}

	// ---- IConversationManager ----

	@Override
	public void getLatestConversationMessages(IWxCallback callback) {
		List<YWMessage> messages = new ArrayList<YWMessage>();
		for (YWConversation conversation : getConversationList()) {
			if (conversation.getLastestMessage() != null) {
				messages.add(conversation.getLastestMessage());
			}
		}
		if (callback != null) {
			callback.onSuccess(messages);
		}
	}

	@Override
	public void getRecentConversations(int count, boolean isDesc, boolean isTribe, IWxCallback callback) {
		List<YWConversation> result = new ArrayList<YWConversation>();
		for (YWConversation conversation : getConversationList()) {
			if (result.size() >= count) {
				break;
			}
			boolean tribe = conversation.getConversationType() == YWConversationType.Tribe;
			if (tribe == isTribe) {
				result.add(conversation);
			}
		}
		if (!isDesc) {
			Collections.reverse(result);
		}
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void loadRecentConversationMessages(int maxCount, IWxCallback callback) {
		mConversationListModel.loadMoreConversations(callback);
	}

	@Override
	public YWConversation getConversation(String cvsId) {
		if (TextUtils.isEmpty(cvsId)) {
			return null;
		}
		YWConversation conversation = mConversationListModel.getConversation(cvsId);
		if (conversation == null) {
			conversation = mTempConversations.get(cvsId);
		}
		return conversation;
	}

	@Override
	public List<YWConversation> getConversationList() {
		return mConversationListModel.getList();
	}

	@Override
	public void markAllReaded() {
		for (YWConversation conversation : new ArrayList<YWConversation>(getConversationList())) {
			markConversationRead(conversation);
		}
		notifyUnreadChange();
		mConversationListModel.notifyUpdate();
	}

	private void markConversationRead(YWConversation conversation) {
		if (!(conversation instanceof Conversation)) {
			return;
		}
		Conversation cvs = (Conversation) conversation;
		cvs.getConversationModel().setUnReadCount(0);
		cvs.getMessageList().markAllRead();
		cvs.updateToDB();
	}

	/**
	 * The conversation of this id, created as a temporary one (not yet in the list) when missing.
	 * type is a YWConversationType value; tribe types are created by the tribe plugin.
	 */
	@Override
	public YWConversation createTempConversation(String userId, int type) {
		YWConversation conversation = getConversation(userId);
		if (conversation != null) {
			return conversation;
		}
		YWConversationType conversationType = YWConversationType.valueOf(type);
		if (conversationType == YWConversationType.Tribe || conversationType == YWConversationType.HJTribe
				|| conversationType == YWConversationType.AMPTribe) {
			if (mIXTribeConversationMgr == null) {
				return null;
			}
			YWConversation tribe;
			if (conversationType == YWConversationType.Tribe) {
				tribe = mIXTribeConversationMgr.createTribeConversation(userId);
			} else if (conversationType == YWConversationType.HJTribe) {
				tribe = mIXTribeConversationMgr.createHJTribeConversation(userId);
			} else {
				tribe = mIXTribeConversationMgr.createAMPTribeConversation(userId, null);
			}
			// a new tribe chat is kept like the other temp chats, so that its pushes reach the same one
			if (tribe instanceof Conversation && ((Conversation) tribe).isTemp()) {
				updateTempConversation(tribe);
			}
			return tribe;
		}
		Conversation temp;
		if (conversationType == YWConversationType.Custom) {
			ConversationModel model = new ConversationModel(userId, mAccount);
			model.setConversationType(YWConversationType.Custom);
			temp = new CustomConversation(mAccount, mConversationListModel, model, mContext);
		} else {
			temp = getOrCreateP2PConversation(userId);
		}
		temp.setTemp(true);
		updateTempConversation(temp);
		return temp;
	}

	@Override
	public void removeConversation(YWConversation conversation) {
		if (conversation != null) {
			removeConversation(conversation.getConversationId());
		}
	}

	@Override
	public void removeConversation(String identify) {
		mTempConversations.remove(identify);
		mConversationListModel.removeConversation(identify);
		notifyUnreadChange();
		mConversationListModel.notifyUpdate();
	}

	@Override
	public void removeAllConversation() {
		List<String> ids = new ArrayList<String>();
		for (YWConversation conversation : getConversationList()) {
			ids.add(conversation.getConversationId());
		}
		mTempConversations.clear();
		mConversationListModel.removeConversation(ids);
		notifyUnreadChange();
		mConversationListModel.notifyUpdate();
	}

	@Override
	public Set<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners() {
		return mUnreadChangeListeners;
	}

	@Override
	public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		if (listener != null) {
			mUnreadChangeListeners.add(listener);
		}
	}

	@Override
	public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
		mUnreadChangeListeners.remove(listener);
	}

	@Override
	public int getTotalUnreadMsgCount() {
		int total = 0;
		for (YWConversation conversation : getConversationList()) {
			total += conversation.getUnreadCount();
		}
		return total;
	}

	@Override
	public void setTop(YWConversation cvs, boolean isTop, IWxCallback callback) {
		if (!(cvs instanceof Conversation)) {
			if (callback != null) {
				callback.onError(0, "no such conversation");
			}
			return;
		}
		Conversation conversation = (Conversation) cvs;
		conversation.setTop(isTop);
		conversation.updateToDB();
		mConversationListModel.updateConversationPosition(conversation);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	@Override
	public void addConversationListener(IYWPushListener listener) {
		if (listener != null) {
			mConversationListeners.add(listener);
		}
	}

	@Override
	public void removeConversationListener(IYWPushListener listener) {
		mConversationListeners.remove(listener);
	}

	@Override
	public void addListener(IYWConversationListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
	}

	@Override
	public void removeListener(IYWConversationListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void addP2PPushListener(IYWP2PPushListener listener) {
		if (listener != null && !mP2PPushListeners.contains(listener)) {
			mP2PPushListeners.add(listener);
		}
	}

	@Override
	public void removeP2PPushListener(IYWP2PPushListener listener) {
		mP2PPushListeners.remove(listener);
	}

	@Override
	public void addTribePushListener(IYWTribePushListener listener) {
		if (listener != null && !mTribePushListeners.contains(listener)) {
			mTribePushListeners.add(listener);
		}
	}

	@Override
	public void removeTribePushListener(IYWTribePushListener listener) {
		mTribePushListeners.remove(listener);
	}

	/** Finds or creates the custom conversation of model's identity and sets its content and time. */
	@Override
	public boolean updateCustomConversation(YWCustomConversationUpdateModel model) {
		if (model == null || TextUtils.isEmpty(model.getIdentity())) {
			return false;
		}
		YWConversation conversation = getConversation(model.getIdentity());
		Conversation custom;
		if (conversation instanceof Conversation) {
			custom = (Conversation) conversation;
		} else {
			ConversationModel cm = new ConversationModel(model.getIdentity(), mAccount);
			cm.setConversationType(YWConversationType.Custom);
			// the tribe system messages' conversation is a system one, as the conversation list loads it
			custom = "sysTribe".equals(model.getIdentity())
					? new YWSystemConversation(mAccount, mConversationListModel, cm, mContext)
					: new CustomConversation(mAccount, mConversationListModel, cm, mContext);
		}
		custom.getConversationModel().setContent(model.getContent());
		custom.getConversationModel().setMessageTime(model.getLastestTime());
		mConversationListModel.updateConversation(custom);
		return true;
	}

	@Override
	public void markAllRead(YWConversation conversation) {
		markConversationRead(conversation);
		notifyUnreadChange();
		mConversationListModel.notifyUpdate();
	}

	// ---- IP2PMessageCallback ----

	/**
	 * Hands the pushed messages to their conversation's message list on the main thread, puts the
	 * conversation at its place in the list and tells the push listeners.
	 */
	@Override
	public boolean onPushMessage(final String conversationId, final List<IMsg> msgs, boolean dingdong) {
		if (TextUtils.isEmpty(conversationId) || msgs == null || msgs.isEmpty()) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				P2PConversation conversation = getOrCreateP2PConversation(conversationId);
				int totalUnread = getTotalUnreadMsgCount();
				if (conversation.getMessageList().onPushMessage(conversationId, msgs)) {
					int unread = conversation.getUnreadCount();
					if (!AccountUtils.equalAccount(mAccount.getLid(), msgs.get(msgs.size() - 1).getAuthorId())) {
						unread += msgs.size();
					}
					conversation.updateConversation(msgs.size(), true, totalUnread, unread);
				}
				mTempConversations.remove(conversationId);
				mConversationListModel.updateConversation(conversation);
				notifyUnreadChange();
				notifyPushListeners(conversationId, msgs, conversation);
			}
		});
		return true;
	}

	/** 联系人的显示名，不认识时为null */
	public String getUserShowName(String userId) {
		IYWContact contact = mContactManager == null ? null : mContactManager.getContact(userId);
		return contact == null ? null : contact.getShowName();
	}

	private void notifyPushListeners(String conversationId, List<IMsg> msgs, P2PConversation conversation) {
		if (mConversationListeners.isEmpty() && mP2PPushListeners.isEmpty()) {
			return;
		}
		IYWContact contact = mContactManager == null ? null : mContactManager.getContact(conversationId);
		List<YWMessage> messages = new ArrayList<YWMessage>(msgs.size());
		for (IMsg msg : msgs) {
			YWMessage message = conversation.getMessageList().unpackMsg(msg);
			if (message != null) {
				messages.add(message);
			}
		}
		if (messages.isEmpty()) {
			return;
		}
		for (IYWPushListener listener : mConversationListeners) {
			listener.onPushMessage(contact, messages.get(messages.size() - 1));
		}
		for (IYWP2PPushListener listener : mP2PPushListeners) {
			listener.onPushMessage(contact, messages);
		}
	}

	/** A message this account sent from another device. */
	@Override
	public void onPushSyncContactMsg(String targetId, IMsg msg) {
		if (msg == null) {
			return;
		}
		List<IMsg> msgs = new ArrayList<IMsg>(1);
		msgs.add(msg);
		onPushMessage(targetId, msgs, false);
	}

	@Override
	public void onInputStatus(final String senderId, final byte inputStatus) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				YWConversation conversation = getConversation(senderId);
				if (conversation instanceof P2PConversation) {
					((P2PConversation) conversation).onInputStatus(inputStatus, senderId);
				}
			}
		});
	}

	@Override
	public void onMsgReallyRead(List<IMsg> msgs, String toId) {
		WxLog.d(TAG, "onMsgReallyRead, toId = " + toId);
	}

	@Override
	public void onMsgSecurity(long msgId, List<String> tips, int level) {
		WxLog.d(TAG, "onMsgSecurity, msgId = " + msgId + ", level = " + level);
	}

	@Override
	public void onMsgFilter(long msgId) {
		WxLog.d(TAG, "onMsgFilter, msgId = " + msgId);
	}

	@Override
	public void onNeedAuthCheck(long msgId, String to, String sessionId) {
		WxLog.d(TAG, "onNeedAuthCheck, msgId = " + msgId + ", to = " + to);
	}

	// ---- ILoginCallback ----

	@Override
	public void onLoginSuccess(String uid, String dnick) {
	}

	@Override
	public void onLogining() {
	}

	@Override
	public void onReLoginSuccess() {
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onForceDisconnect(byte type, String account, String remark) {
	}

	@Override
	public void onVersionNotify(String version, String url) {
	}

	@Override
	public void onServerAddressNotify(String address) {
	}

	@Override
	public void onFail(int errCode) {
	}

	@Override
	public void onOtherPlatformLoginStateChange(int otherPlatformId, int onlineState, int reason) {
	}

	@Override
	public void onEServiceStatusUpdate(byte serviceStatus) {
	}

	// ---- IContactCallback ----

	/** A contact was added, removed or blocked: the names in the list may have changed. */
	@Override
	public void onContactOperate(byte type, String id, String nick, String reason, boolean isFriend) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mConversationListModel.notifyUpdate();
			}
		});
	}

	@Override
	public void onGroupInfoChanged(int type, List<UserChggroup> groupOperated, long groupId) {
	}

	@Override
	public void onRecommendFriend(List<FriendRecommendItem> items, boolean isRecommendation) {
	}
}
