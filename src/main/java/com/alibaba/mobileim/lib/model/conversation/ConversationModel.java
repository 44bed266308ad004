/*
 * Carries one conversations-table row between the database and the rest of the SDK. The cursor
 * constructor reads every column, getContentValues writes the same columns back, and plain
 * accessors sit in between. Member ids are stored as one comma-joined string and split back into
 * an array on read. A stored type number that the enum does not map back to itself marks the row
 * as unsupported. The account and the latest message object live only in memory and are never
 * written.
 */
package com.alibaba.mobileim.lib.model.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 会话表里的一行：会话 id、类型、成员、未读数、最后一条消息的摘要和时间、置顶时间
 */
public class ConversationModel implements IDBModel {

	/**
	 * userIds are joined with this for storage and split on it when read, so an id containing a
	 * comma comes back as two ids.
	 */
	private static final String USER_ID_SEPARATOR = ",";
	/**
	 * The same text as ConversationConstPrefix.TRIBE; getTribeId uses it.
	 */
	private static final String TRIBE_PREFIX = "tribe";

	/**
	 * Not part of the row; whoever creates the model supplies it.
	 */
	private final Account mAccount;
	private String conversationId;
	/**
	 * P2P unless the cursor or setConversationType says otherwise.
	 */
	private YWConversationType conversationType = YWConversationType.P2P;
	private String conversationName;
	private String[] userIds;
	private int unReadCount;
	private String content;
	private long latestMsgTime;
	private String latestAuthorId;
	private String latestAuthorName;
	private long setTopTime;
	private int msgReceiveFlag;
	private String draft;
	private String extraData;
	/** 库里记录的类型是本 SDK 认识的会话类型 */
	private boolean supportConversation = true;
	/** 最后一条消息，读会话列表时从消息表取 */
	private YWMessage lastestMessage;

	/**
	 * Builds a P2P model for the given id; every other field stays 0, false or null until set, and
	 * supportConversation stays true.
	 */
	public ConversationModel(String conversationId, Account account) {
		this.conversationId = conversationId;
		this.mAccount = account;
	}

	/**
	 * The cursor must already be on a row that includes every column named below.
	 */
	public ConversationModel(Cursor cursor, Account account) {
		this.mAccount = account;
		conversationId = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.CONVERSATION_ID));
		int type = cursor.getInt(cursor.getColumnIndex(ConversationsConstract.Conversations.CONVERSATION_TYPE));
		conversationType = YWConversationType.valueOf(type);
		// valueOf turns the stored number into a type. If that type's value differs from the
		// number, the row is marked unsupported, and conversationType keeps whatever valueOf
		// returned.
		supportConversation = conversationType.getValue() == type;
		conversationName = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.CONVERSATION_NAME));
		String ids = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.USER_IDS));
		// A null or empty column gives null, not an empty array. "a,b" gives {"a", "b"}, and split
		// drops trailing empty parts, so "a,b," gives the same.
		userIds = TextUtils.isEmpty(ids) ? null : ids.split(USER_ID_SEPARATOR);
		unReadCount = cursor.getInt(cursor.getColumnIndex(ConversationsConstract.Conversations.UNREAD_COUNT));
		content = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.CONTENT));
		latestMsgTime = cursor.getLong(cursor.getColumnIndex(ConversationsConstract.Conversations.MESSAGE_TIME));
		latestAuthorId = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.LATEST_AUTHOR_ID));
		latestAuthorName = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.LATEST_AUTHOR_NAME));
		// The TOP column holds the pin time that isTop tests.
		setTopTime = cursor.getLong(cursor.getColumnIndex(ConversationsConstract.Conversations.TOP));
		msgReceiveFlag = cursor.getInt(cursor.getColumnIndex(ConversationsConstract.Conversations.MSG_RECEIVE_FLAG));
		draft = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.DRAFT));
		extraData = cursor.getString(cursor.getColumnIndex(ConversationsConstract.Conversations.EXT_DATA));
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(ConversationsConstract.Conversations.CONVERSATION_ID, conversationId);
		// This saves the current type's own value, so a row read as unsupported is written back
		// with the value of the type valueOf returned, not the number originally stored.
		values.put(ConversationsConstract.Conversations.CONVERSATION_TYPE, conversationType.getValue());
		values.put(ConversationsConstract.Conversations.CONVERSATION_NAME, conversationName);
		values.put(ConversationsConstract.Conversations.USER_IDS,
				userIds == null ? null : TextUtils.join(USER_ID_SEPARATOR, userIds));
		values.put(ConversationsConstract.Conversations.UNREAD_COUNT, unReadCount);
		values.put(ConversationsConstract.Conversations.CONTENT, content);
		values.put(ConversationsConstract.Conversations.MESSAGE_TIME, latestMsgTime);
		values.put(ConversationsConstract.Conversations.LATEST_AUTHOR_ID, latestAuthorId);
		values.put(ConversationsConstract.Conversations.LATEST_AUTHOR_NAME, latestAuthorName);
		values.put(ConversationsConstract.Conversations.TOP, setTopTime);
		values.put(ConversationsConstract.Conversations.MSG_RECEIVE_FLAG, msgReceiveFlag);
		values.put(ConversationsConstract.Conversations.DRAFT, draft);
		values.put(ConversationsConstract.Conversations.EXT_DATA, extraData);
		return values;
	}

	public Account getAccount() {
		return mAccount;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public YWConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(YWConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public String getConversationName() {
		return conversationName;
	}

	public void setConversationName(String conversationName) {
		this.conversationName = conversationName;
	}

	public String[] getUserIds() {
		return userIds;
	}

	public void setUserIds(String[] userIds) {
		// Stores the array reference; it is joined only when getContentValues runs.
		this.userIds = userIds;
	}

	public int getUnreadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getLatestMsgTime() {
		return latestMsgTime;
	}

	public void setLatestMsgTime(long latestMsgTime) {
		this.latestMsgTime = latestMsgTime;
	}

	public String getLatestAuthorId() {
		return latestAuthorId;
	}

	public void setLatestAuthorId(String latestAuthorId) {
		this.latestAuthorId = latestAuthorId;
	}

	public String getLatestAuthorName() {
		return latestAuthorName;
	}

	public void setLatestAuthorName(String latestAuthorName) {
		this.latestAuthorName = latestAuthorName;
	}

	/** 置顶的时间，0 表示没有置顶 */
	public long getSetTopTime() {
		return setTopTime;
	}

	public void setSetTopTime(long setTopTime) {
		this.setTopTime = setTopTime;
	}

	public int getMsgReceiveFlag() {
		return msgReceiveFlag;
	}

	public void setMsgReceiveFlag(int msgReceiveFlag) {
		this.msgReceiveFlag = msgReceiveFlag;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public boolean isSupportConversation() {
		// False only for a model read from a cursor whose type number did not map back to itself;
		// models built from an id always return true.
		return supportConversation;
	}

	/** 会话里出现过的联系人 lid，最近的在最后 */
	public String[] getContactLids() {
		// Returns the same array as getUserIds, not a copy, so a change made through either one
		// shows in both.
		return userIds;
	}

	public boolean isTop() {
		// Any positive pin time counts as pinned; 0 and negative values do not.
		return setTopTime > 0;
	}

	public long getLatestTime() {
		// The same field as getLatestMsgTime.
		return latestMsgTime;
	}

	public void setMessageTime(long messageTime) {
		// Writes the same field as setLatestMsgTime.
		this.latestMsgTime = messageTime;
	}

	public YWMessage getLastestMessage() {
		// Not included in getContentValues, so it is lost when the row is saved and read back.
		return lastestMessage;
	}

	public void setLastestMessage(YWMessage lastestMessage) {
		this.lastestMessage = lastestMessage;
	}

	/** 群会话的 id 是 "tribe" 加群号 */
	public long getTribeId() {
		// "tribe12345" gives 12345. A bare "tribe", a tail that isn't a number such as "tribeabc",
		// a number too large for a long, a null id and any id without the prefix all give 0.
		if (conversationId != null && conversationId.startsWith(TRIBE_PREFIX)) {
			try {
				return Long.parseLong(conversationId.substring(TRIBE_PREFIX.length()));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
