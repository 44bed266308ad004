/*
 * Describes the conversations table for the content provider: its column names, table name,
 * content URI, CREATE TABLE text, and two DAO descriptors that expose them. ConversationsDao
 * stands for the whole table and creates it. ConversationsIdDao reuses all of that but reports
 * itself as an item DAO with an item MIME type and creates nothing, so the table is built only
 * through the base DAO.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;

/**
 * 会话表：每个会话一行，按 conversationId 唯一；列表按 top、messageTime 倒序读出
 */
public class ConversationsConstract implements ProviderConstract {

	/** 会话列 */
	public static interface ConversationColumns {
		/**
		 * Unique and not null in the table, so it identifies one row per conversation.
		 */
		public static final String CONVERSATION_ID = "conversationId";
		public static final String CONVERSATION_TYPE = "conversationType";
		public static final String CONVERSATION_NAME = "conversationName";
		public static final String USER_IDS = "userIds";
		public static final String UNREAD_COUNT = "unReadCount";
		/**
		 * For this table, values in this column are encoded on write by DataEncryptUtils and
		 * decoded on read by IMCursor.
		 */
		public static final String CONTENT = "content";
		public static final String MESSAGE_TIME = "messageTime";
		public static final String LATEST_AUTHOR_ID = "latestAuthorId";
		public static final String LATEST_AUTHOR_NAME = "latestAuthorName";
		/**
		 * Declared long with default 0, so a row inserted without it reads back 0.
		 */
		public static final String TOP = "top";
		public static final String MSG_RECEIVE_FLAG = "msgReceiveFlag";
		public static final String DRAFT = "draft";
		public static final String EXT_DATA = "extData";
	}

	/** 会话 */
	public static final class Conversations implements WXBaseColumns, ConversationColumns {
		/**
		 * Only a holder of constants; it is never instantiated.
		 */
		private Conversations() {
		}

		public static final String TABLE_NAME = "conversations";

		/**
		 * The provider authority URI with the table name appended as a path segment;
		 * DataEncryptUtils reads that segment to choose which columns to encode.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class ConversationsDao implements ConstractDao {

		/**
		 * Built once in the static block when the class loads, and shared by getDBSQL and
		 * createTable.
		 */
		private static final String DATABASE_CONVERSATIONS;
		static {
			StringBuilder sb = new StringBuilder(256);
			sb.append("create table if not exists ").append(Conversations.TABLE_NAME)
					.append(" (").append(Conversations._ID).append(" integer primary key autoincrement,")
					.append(Conversations.CONVERSATION_ID).append(" text not null unique, ")
					.append(Conversations.CONVERSATION_TYPE).append(" integer, ")
					.append(Conversations.CONVERSATION_NAME).append(" text, ")
					.append(Conversations.USER_IDS).append(" text, ")
					.append(Conversations.UNREAD_COUNT).append(" integer, ")
					.append(Conversations.CONTENT).append(" text, ")
					.append(Conversations.MESSAGE_TIME).append(" long, ")
					.append(Conversations.LATEST_AUTHOR_ID).append(" text, ")
					.append(Conversations.LATEST_AUTHOR_NAME).append(" text, ")
					.append(Conversations.TOP).append(" long default 0, ")
					.append(Conversations.MSG_RECEIVE_FLAG).append(" integer, ")
					.append(Conversations.DRAFT).append(" text, ")
					.append(Conversations.EXT_DATA).append(" text")
					.append(");");
			DATABASE_CONVERSATIONS = sb.toString();
		}

		@Override
		public String getDBSQL() {
			return DATABASE_CONVERSATIONS;
		}

		@Override
		public String getTableName() {
			return Conversations.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return Conversations.CONTENT_URI;
		}

		/**
		 * False marks this DAO as serving the whole table rather than one row.
		 */
		@Override
		public boolean isIDDao() {
			return false;
		}

		/**
		 * Collection MIME type: the CONTENT_TYPE prefix followed by the table name.
		 */
		@Override
		public String getType() {
			return CONTENT_TYPE + Conversations.TABLE_NAME;
		}

		/**
		 * The statement uses IF NOT EXISTS, so calling this on a database that already has the
		 * table leaves it unchanged.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_CONVERSATIONS);
		}
	}

	/**
	 * Single-row variant of ConversationsDao over the same table and URI.
	 */
	public static class ConversationsIdDao extends ConversationsDao {

		@Override
		public boolean isIDDao() {
			return true;
		}

		/**
		 * Item MIME type: the CONTENT_ITEM_TYPE prefix plus the same table name.
		 */
		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + Conversations.TABLE_NAME;
		}

		/**
		 * Does nothing; the shared table is created only through ConversationsDao.createTable.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}
}
