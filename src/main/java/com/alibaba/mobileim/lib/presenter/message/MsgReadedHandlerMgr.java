/*
 * Keeps per-conversation read timestamps and unread counts in step across devices. Full lists from
 * the server replace entries in a concurrent map keyed by conversation id. Live notifications only
 * move a timestamp forward and clear that entry's count. When a peer's p2p read time arrives,
 * messages this user sent are marked read in the database. Reading locally records the time and
 * reports it through the socket channel. Unread counts, read times and reload decisions are all
 * answered from the map.
 */
package com.alibaba.mobileim.lib.presenter.message;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ReadTimeItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息已读时间的多端同步：保存服务端下发的各会话已读时间、未读数，本端读过的会话把已读时间报给服务端
 */
public class MsgReadedHandlerMgr implements IMessgaeReadedCallback, IMsgReadedHandlerItf {

	private static final String TAG = "MsgReadedHandlerMgr";
	private static final String TRIBE_PREFIX = "tribe";
	private static final int SOCKET_TIMEOUT = 10;

	private final Account mAccount;
	/** 会话 id（群会话带 "tribe" 前缀）到已读时间 */
	private final Map<String, ReadTimeItem> mReadTimes = new ConcurrentHashMap<String, ReadTimeItem>();
	/**
	 * Checked by each live notification handler. When false, pushed read times are ignored, but
	 * full lists are still stored.
	 */
	private boolean mEnableReadtimeNotify = true;
	/** 已收到一次完整的已读时间列表 */
	private volatile boolean mDataReady;

	public MsgReadedHandlerMgr(Account account) {
		mAccount = account;
	}

	/** 是否接受其他端实时推来的已读时间 */
	public void enableMsgReadtimeNotify(boolean enable) {
		mEnableReadtimeNotify = enable;
	}

	/**
	 * Group items get the "tribe" prefix unless they already have it. For example, group contact
	 * 123 becomes tribe123, tribe123 stays tribe123, and a non-group contact is used unchanged.
	 */
	private static String keyOf(ReadTimeItem item) {
		String contact = item.getContact();
		return item.isTribe() && contact != null && !contact.startsWith(TRIBE_PREFIX) ? TRIBE_PREFIX + contact : contact;
	}

	private void saveItems(List<ReadTimeItem> items) {
		if (items == null) {
			return;
		}
		for (ReadTimeItem item : items) {
			if (item != null && item.getContact() != null) {
				// Replaces any existing entry wholesale, including its timestamp and count, so a
				// full list can move a read time backwards.
				mReadTimes.put(keyOf(item), item);
			}
		}
	}

	/**
	 * Creates an entry the first time an id is seen, and only ever moves the timestamp forward.
	 * Example: with 100 stored and count 3, a push of 90 is ignored, while a push of 120 sets the
	 * time to 120 and the count to 0.
	 */
	private void saveTimeStamp(String id, int timestamp) {
		ReadTimeItem item = mReadTimes.get(id);
		if (item == null) {
			item = new ReadTimeItem();
			item.setContact(id);
			mReadTimes.put(id, item);
		}
		if (timestamp > item.getTimeStamp()) {
			item.setTimeStamp(timestamp);
			// 读到了这个时间，之前的都算已读
			item.setMsgCount(0);
		}
	}

	@Override
	public void onMessageReadTimeRsp(List<ReadTimeItem> items, int retCode) {
		// Zero is treated as success. Any other code keeps the old data and leaves the ready flag
		// unchanged.
		if (retCode == 0) {
			saveItems(items);
			mDataReady = true;
		}
	}

	@Override
	public void onMessageReadTimes(List<ReadTimeItem> items, boolean success) {
		if (success) {
			saveItems(items);
			mDataReady = true;
		}
	}

	@Override
	public void onTribeMessageReadTimes(List<ReadTimeItem> items, boolean success) {
		if (success) {
			saveItems(items);
		}
	}

	@Override
	public void onPubMessageReadTimes(List<ReadTimeItem> items, boolean success) {
		if (success) {
			saveItems(items);
		}
	}

	@Override
	public void onMessageReadTimeNotify(ReadTimeItem item) {
		if (mEnableReadtimeNotify && item != null && item.getContact() != null) {
			// Goes through keyOf so that group pushes land on the same prefixed key as the list
			// entries.
			saveTimeStamp(keyOf(item), item.getTimeStamp());
		}
	}

	@Override
	public void onMessageReadTime(String contact, int timestamp) {
		if (mEnableReadtimeNotify && contact != null) {
			// The contact is used as given, without the tribe prefix. Besides updating the map,
			// this marks this user's sent messages as read in the database.
			saveTimeStamp(contact, timestamp);
			applyReadTime(contact, timestamp);
		}
	}

	/**
	 * 对方读到 timestamp（秒）为止：本端发给他的、不晚于这个时间的消息记为已读（消息表的已读状态，聊天界面按它显示"已读"）
	 */
	private void applyReadTime(String contact, int timestamp) {
		// Updates only rows in this conversation that this account sent, with a time no later than
		// timestamp and not already read, so rows already marked read are not touched again.
		ContentValues values = new ContentValues();
		values.put(Constract.Messages.READ_STATUS, 1);
		DataBaseUtils.updateValue(IMChannel.getApplication(), Constract.Messages.CONTENT_URI, mAccount.getLid(),
				Constract.Messages.CONVERSATION_ID + "=? and " + Constract.Messages.SEND_ID + "=? and "
						+ Constract.Messages.TIME + "<=? and " + Constract.Messages.READ_STATUS + "!=1",
				new String[] { contact, mAccount.getLid(), String.valueOf(timestamp) }, values);
	}

	@Override
	public void onTribeMessageReadTime(long tribeId, int timestamp) {
		if (mEnableReadtimeNotify) {
			// Builds the prefixed key directly from the numeric group id.
			saveTimeStamp(TRIBE_PREFIX + tribeId, timestamp);
		}
	}

	@Override
	public void onPubMessageReadTime(String contact, int timestamp) {
		if (mEnableReadtimeNotify && contact != null) {
			saveTimeStamp(contact, timestamp);
		}
	}

	/** 本端读到 time（秒）为止，报给服务端，其他端据此清未读 */
	@Override
	public void sendMsgReadedToServer(YWConversation yWConversation, long time) {
		if (yWConversation == null) {
			return;
		}
		String id = yWConversation.getConversationId();
		// Stored locally first so the count clears at once. The time is narrowed to int seconds
		// for both the map and the channel request, and the conversation id is used as the key
		// without going through keyOf.
		saveTimeStamp(id, (int) time);
		WxLog.d(TAG, "sendMsgReadedToServer id=" + id + ", time=" + time);
		// Passes a null callback, so the outcome of the report is not observed here.
		SocketChannel.getInstance().readP2PMessage(mAccount.getWXContext(), null, id, (int) time, SOCKET_TIMEOUT);
	}

	@Override
	public int getUnreadCount(String id) {
		ReadTimeItem item = mReadTimes.get(id);
		// Unknown conversations report zero unread.
		return item == null ? 0 : item.getMsgCount();
	}

	/** 离线期间收到的群消息计入该群的未读数 */
	@Override
	public void saveOfflineTribeMsg(long tribeId, List<IMsg> msgs) {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		// Example: read time 100, count 2, and offline messages at 90, 110 and 120 give a count of
		// 4. Each call adds to the stored count, so the same messages passed twice are counted
		// twice.
		String id = TRIBE_PREFIX + tribeId;
		ReadTimeItem item = mReadTimes.get(id);
		if (item == null) {
			item = new ReadTimeItem();
			item.setContact(id);
			item.setIsTribe(true);
			mReadTimes.put(id, item);
		}
		int count = item.getMsgCount();
		for (IMsg msg : msgs) {
			if (msg.getTime() > item.getTimeStamp()) {
				count++;
			}
		}
		item.setMsgCount(count);
	}

	@Override
	public long getUnreadMsgTimeStamp(String id, boolean forward) {
		ReadTimeItem item = mReadTimes.get(id);
		if (item == null) {
			return 0;
		}
		// forward selects the item's last message time, otherwise its read timestamp. Returns zero
		// when the id is unknown.
		return forward ? item.getLastMsgTime() : item.getTimeStamp();
	}

	/** 已读时间到了而本地还没有最近的消息时，需要重新拉最近会话 */
	@Override
	public boolean shouldReloeadRecent() {
		// True only after a full list has arrived and at least one entry exists.
		return mDataReady && !mReadTimes.isEmpty();
	}

	@Override
	public boolean checkLoadRecentMessage() {
		// Returns true as soon as any conversation has a positive unread count.
		for (ReadTimeItem item : mReadTimes.values()) {
			if (item.getMsgCount() > 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isDataReady() {
		return mDataReady;
	}
}
