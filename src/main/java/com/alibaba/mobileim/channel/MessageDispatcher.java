/*
 * Implements IChannelListener for one account and fans each channel event out to the callback
 * lists filled through the add methods. Each add ignores null and duplicates, and the lists are
 * copy-on-write so dispatch can iterate while callbacks are being added. Methods returning boolean
 * OR together the results of every callback in the matching list, so true means at least one
 * handled the event, and every callback is still called. onUpdateData, onConfigChanged and
 * non-zero onNtfEsSysMsg types are only logged.
 */
package com.alibaba.mobileim.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IAmpMessageCallback;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.NotifyPlugin;
import com.alibaba.mobileim.channel.itf.mimsc.UserGroup;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.service.IChannelListener;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个账号的通道事件分发：把通道层的登录、消息、插件、已读、好友等事件转给登记的各类回调。
 * 会话 id 以 tribe 开头的消息给群回调，cnpublic 开头的给公众号回调，其余给单聊回调
 */
public class MessageDispatcher implements IChannelListener {
	private static final String TAG = "MessageDispatcher";
	/**
	 * Stripped before the tribe id is parsed, so "tribe12345" yields 12345.
	 */
	private static final String TRIBE_PREFIX = "tribe";

	/**
	 * May be null, in which case loginSuccess passes a null display nick.
	 */
	private final EgoAccount mEgoAccount;
	private final Context mContext;

	/**
	 * One list per callback type; CopyOnWriteArrayList lets the loops below run while other
	 * threads add callbacks, at the cost of copying the array on each add.
	 */
	private final List<ILoginCallback> mLoginCallbacks = new CopyOnWriteArrayList<ILoginCallback>();
	private final List<IP2PMessageCallback> mMessageCallbacks = new CopyOnWriteArrayList<IP2PMessageCallback>();
	private final List<IContactCallback> mContactCallbacks = new CopyOnWriteArrayList<IContactCallback>();
	private final List<IMessgaeReadedCallback> mReadCallbacks = new CopyOnWriteArrayList<IMessgaeReadedCallback>();
	private final List<ITribeMessageCallback> mTribeCallbacks = new CopyOnWriteArrayList<ITribeMessageCallback>();
	private final List<IPluginCallback> mPluginCallbacks = new CopyOnWriteArrayList<IPluginCallback>();
	private final List<IPublicMessageCallback> mPublicCallbacks = new CopyOnWriteArrayList<IPublicMessageCallback>();
	private final List<ITradeInfoCallback> mTradeCallbacks = new CopyOnWriteArrayList<ITradeInfoCallback>();
	private final List<IAmpMessageCallback> mAmpCallbacks = new CopyOnWriteArrayList<IAmpMessageCallback>();

	/**
	 * The account is kept only to read its display nick in loginSuccess.
	 */
	public MessageDispatcher(EgoAccount egoAccount, Context context) {
		mEgoAccount = egoAccount;
		mContext = context;
	}

	/**
	 * Used by every add method: null is rejected, and a callback already present by equals is not
	 * added again, so it is not invoked twice per event.
	 */
	private static <T> void addOnce(List<T> list, T callback) {
		if (callback != null && !list.contains(callback)) {
			list.add(callback);
		}
	}

	public void addLoginNotify(ILoginCallback callback) {
		addOnce(mLoginCallbacks, callback);
	}

	public void addMessageCallback(IP2PMessageCallback callback) {
		addOnce(mMessageCallbacks, callback);
	}

	public void addContactCallback(IContactCallback callback) {
		addOnce(mContactCallbacks, callback);
	}

	public void addMessageReadCallback(IMessgaeReadedCallback callback) {
		addOnce(mReadCallbacks, callback);
	}

	public void addTribeMsgCallback(ITribeMessageCallback callback) {
		addOnce(mTribeCallbacks, callback);
	}

	public void addPluginCallback(IPluginCallback callback) {
		addOnce(mPluginCallbacks, callback);
	}

	public void addPublicCallback(IPublicMessageCallback callback) {
		addOnce(mPublicCallbacks, callback);
	}

	public void addTradeInfoCallback(ITradeInfoCallback callback) {
		addOnce(mTradeCallbacks, callback);
	}

	public void addAmpMessageCallback(IAmpMessageCallback callback) {
		addOnce(mAmpCallbacks, callback);
	}

	@Override
	public void doLoggingIn() {
		for (ILoginCallback cb : mLoginCallbacks) {
			cb.onLogining();
		}
	}

	@Override
	public void loginSuccess(String lid, String userId, String[] loginSrvs, String param3, String param4,
			String param5, String clusterType, String param7, long successTime) {
		// The nick is read once before the loop so every login callback sees the same value; of
		// the channel's parameters only userId is forwarded with it.
		String dnick = mEgoAccount != null ? mEgoAccount.getDisplayNick() : null;
		for (ILoginCallback cb : mLoginCallbacks) {
			cb.onLoginSuccess(userId, dnick);
		}
	}

	@Override
	public void reConLoginSuccess() {
		for (ILoginCallback cb : mLoginCallbacks) {
			cb.onReLoginSuccess();
		}
	}

	@Override
	public void loginFail(String account, int errCode, String errStr, String newestVer, String newVerUrl) {
		WxLog.w(TAG, "loginFail " + account + " " + errCode + " " + errStr);
		for (ILoginCallback cb : mLoginCallbacks) {
			// A non-empty newestVer makes onVersionNotify run before onFail for each callback;
			// with an empty newestVer only onFail(errCode) is called.
			if (!TextUtils.isEmpty(newestVer)) {
				cb.onVersionNotify(newestVer, newVerUrl);
			}
			cb.onFail(errCode);
		}
	}

	@Override
	public void logout() {
		for (ILoginCallback cb : mLoginCallbacks) {
			cb.onLogout();
		}
	}

	@Override
	public void logonKickedOff(byte type, String ip, String remark) {
		for (ILoginCallback cb : mLoginCallbacks) {
			cb.onForceDisconnect(type, ip, remark);
		}
	}

	@Override
	public void onUpdateData(String account, String userId, String key, String value) {
		// Only the key goes to the log; no callback is told.
		WxLog.d(TAG, "onUpdateData " + key);
	}

	@Override
	public void onOtherPlatformLoginStateChange(int appId, byte devType, byte status) {
		for (ILoginCallback cb : mLoginCallbacks) {
			cb.onOtherPlatformLoginStateChange(appId, devType, status);
		}
	}

	@Override
	public boolean onPushMessage(String conversationId, List<MessageItem> messages, int appId, String uuid,
			boolean isOnlyNotBind) {
		// A null conversation id or message list is reported as unhandled without calling any
		// callback.
		if (conversationId == null || messages == null) {
			return false;
		}
		// Copies the MessageItem list into a List<IMsg>, which compiles only because MessageItem
		// is an IMsg; the callbacks take IMsg lists.
		List<IMsg> msgs = new ArrayList<IMsg>(messages);
		boolean handled = false;
		// Routing order matters: the tribe prefix is tested before the public-account check, and
		// ids that match neither go to the single-chat callbacks.
		if (conversationId.startsWith(TRIBE_PREFIX)) {
			long tribeId;
			try {
				// Parses what follows the prefix: "tribe42" gives 42, while "tribeabc" or plain
				// "tribe" throw NumberFormatException and the whole batch is dropped as unhandled.
				tribeId = Long.parseLong(conversationId.substring(TRIBE_PREFIX.length()));
			} catch (NumberFormatException e) {
				WxLog.w(TAG, "bad tribe id " + conversationId);
				return false;
			}
			for (ITribeMessageCallback cb : mTribeCallbacks) {
				// Uses |= rather than || so every tribe callback runs even after one has reported
				// the messages handled.
				handled |= cb.onTribeMessage(tribeId, msgs, isOnlyNotBind);
			}
		} else if (AccountUtils.isCnPublicUserId(conversationId)) {
			// Public-account ids are recognised by AccountUtils.isCnPublicUserId; uuid and appId
			// are not forwarded on any branch.
			for (IPublicMessageCallback cb : mPublicCallbacks) {
				handled |= cb.onPublicMessage(conversationId, msgs, isOnlyNotBind);
			}
		} else {
			for (IP2PMessageCallback cb : mMessageCallbacks) {
				handled |= cb.onPushMessage(conversationId, msgs, isOnlyNotBind);
			}
		}
		// False when the chosen list has no callbacks or none returned true.
		return handled;
	}

	@Override
	public boolean onPushPlugin(NotifyPlugin plugin, int pluginMsgType, String uuid, boolean isOnlyNotBind) {
		boolean handled = false;
		for (IPluginCallback cb : mPluginCallbacks) {
			// Same OR-of-all pattern as message pushes; uuid is not forwarded.
			handled |= cb.onPushPlugin(plugin, pluginMsgType, isOnlyNotBind);
		}
		return handled;
	}

	@Override
	public void onPushSyncContactMsg(String targetId, MessageItem msg, boolean isOnlyNotBind) {
		for (IP2PMessageCallback cb : mMessageCallbacks) {
			// Unlike onPushMessage, isOnlyNotBind is not passed to the single-chat callback here.
			cb.onPushSyncContactMsg(targetId, msg);
		}
	}

	@Override
	public void onAmpMessage(byte[] message, String extra) {
		for (IAmpMessageCallback cb : mAmpCallbacks) {
			cb.onAmpMessage(message, extra);
		}
	}

	@Override
	public void onOrderStatusChange(long orderId, String to, int status) {
		for (ITradeInfoCallback cb : mTradeCallbacks) {
			cb.onOrderStatusChange(orderId, to, status);
		}
	}

	@Override
	public void onInputStatus(byte inputStatus, String senderId) {
		for (IP2PMessageCallback cb : mMessageCallbacks) {
			// The argument order is swapped: the callback takes the sender id first, then the
			// status byte.
			cb.onInputStatus(senderId, inputStatus);
		}
	}

	@Override
	public void onMsgReallyRead(List<IMsg> msgs, String toId) {
		for (IP2PMessageCallback cb : mMessageCallbacks) {
			cb.onMsgReallyRead(msgs, toId);
		}
	}

	@Override
	public void onContactNotify(byte opType, String peerId, String peerName, String message, String uuid,
			boolean isOnlyNotBind) {
		for (IContactCallback cb : mContactCallbacks) {
			// Here the last argument is always false; uuid and isOnlyNotBind are not passed on.
			cb.onContactOperate(opType, peerId, peerName, message, false);
		}
	}

	@Override
	public void onRecommendFriend(List<FriendRecommendItem> items, String uuid, boolean isOnlyNotBind) {
		for (IContactCallback cb : mContactCallbacks) {
			// Friend recommendations are forwarded with true as the second argument.
			cb.onRecommendFriend(items, true);
		}
	}

	@Override
	public void onNtfGroupOperate(byte opType, UserGroup group, int timestamp) {
		// A null group is forwarded with group id 0, and the callback's group argument is always
		// passed as null.
		long groupId = group != null ? group.getGroupId() : 0;
		for (IContactCallback cb : mContactCallbacks) {
			cb.onGroupInfoChanged(opType, null, groupId);
		}
	}

	/** type 0 为客服接待状态变化，bundle 中 onService 为状态值 */
	@Override
	public void onNtfEsSysMsg(int type, Bundle bundle) {
		// Only type 0 with a non-null bundle goes further; other types and a null bundle are
		// logged and dropped.
		if (type != 0 || bundle == null) {
			WxLog.d(TAG, "onNtfEsSysMsg type=" + type);
			return;
		}
		byte status;
		try {
			// onService must parse as a byte in -128..127: "1" gives 1, while a missing key (a
			// null string) or "300" throws NumberFormatException and nothing is dispatched.
			status = Byte.parseByte(bundle.getString("onService"));
		} catch (NumberFormatException e) {
			WxLog.w(TAG, "onNtfEsSysMsg onService=" + bundle.getString("onService"));
			return;
		}
		// The parsed status goes to the login callbacks, not to a separate list.
		for (ILoginCallback cb : mLoginCallbacks) {
			cb.onEServiceStatusUpdate(status);
		}
	}

	@Override
	public void onMessageReadTimeRsp(List<ReadTimeItem> items, int retCode) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			// This and the read-time events below all go to mReadCallbacks, each to its matching
			// callback method with the arguments unchanged.
			cb.onMessageReadTimeRsp(items, retCode);
		}
	}

	@Override
	public void onMessageReadTimes(List<ReadTimeItem> items, boolean success) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			cb.onMessageReadTimes(items, success);
		}
	}

	@Override
	public void onTribeMessageReadTimes(List<ReadTimeItem> items, boolean success) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			cb.onTribeMessageReadTimes(items, success);
		}
	}

	@Override
	public void onPubMessageReadTimes(List<ReadTimeItem> items, boolean success) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			cb.onPubMessageReadTimes(items, success);
		}
	}

	@Override
	public void onMessageReadTimeNotify(ReadTimeItem item) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			cb.onMessageReadTimeNotify(item);
		}
	}

	@Override
	public void onMessageReadTime(String contact, int timestamp) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			cb.onMessageReadTime(contact, timestamp);
		}
	}

	@Override
	public void onTribeMessageReadTime(long tribeId, int timestamp) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			cb.onTribeMessageReadTime(tribeId, timestamp);
		}
	}

	/**
	 * Unlike onPushMessage, tribe system messages arrive with the tribe id already parsed, so no
	 * prefix routing happens.
	 */
	@Override
	public boolean onTribeSysMessage(long tribeId, List<ITribeSysMsg> msgs, boolean isOnlyNotBind) {
		boolean handled = false;
		for (ITribeMessageCallback cb : mTribeCallbacks) {
			handled |= cb.onTribeSysMessage(tribeId, msgs, isOnlyNotBind);
		}
		return handled;
	}

	@Override
	public boolean onTribeInvite(long tribeId, String tribeName, int tribeType, String hupanId, String creator,
			String channel, boolean isOnlyNotBind) {
		boolean handled = false;
		for (ITribeMessageCallback cb : mTribeCallbacks) {
			// Every tribe callback sees the invitation; the result is true if any one of them
			// handled it.
			handled |= cb.onTribeInvite(tribeId, tribeName, tribeType, hupanId, creator, channel, isOnlyNotBind);
		}
		return handled;
	}

	@Override
	public void onPubMessageReadTime(String contact, int timestamp) {
		for (IMessgaeReadedCallback cb : mReadCallbacks) {
			cb.onPubMessageReadTime(contact, timestamp);
		}
	}

	@Override
	public void onMsgSecurity(long msgId, String selfId, List<String> tips, int level) {
		// selfId is not forwarded; callbacks get the message id, the tips and the level.
		for (IP2PMessageCallback cb : mMessageCallbacks) {
			cb.onMsgSecurity(msgId, tips, level);
		}
	}

	@Override
	public void onMsgFilter(long msgId, String selfId) {
		for (IP2PMessageCallback cb : mMessageCallbacks) {
			cb.onMsgFilter(msgId);
		}
	}

	@Override
	public void onNeedAuthCheck(long msgId, String to, String sessionId) {
		// The message id, recipient and session id go unchanged to every single-chat callback.
		for (IP2PMessageCallback cb : mMessageCallbacks) {
			cb.onNeedAuthCheck(msgId, to, sessionId);
		}
	}

	@Override
	public void onConfigChanged(List<String> configKeys) {
		// Only logged; no callback list receives config changes.
		WxLog.d(TAG, "onConfigChanged " + configKeys);
	}
}
