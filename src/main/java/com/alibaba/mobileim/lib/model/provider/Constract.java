/*
 * Declares the message-related tables. There are column-name interfaces, table classes that pair
 * each name with a content URI under WXProvider's authority, and DAOs for the messages table.
 * MessagesDao builds its CREATE statement once in a static block and runs it in createTable.
 * MessagesIdDao reuses the same table and URI but reports itself as a single-row DAO and creates
 * nothing, so the table exists only after MessagesDao.createTable has run.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;

/**
 * 消息相关的表：消息、@消息的已读未读统计、@消息的目标成员、消息全链路日志
 */
public class Constract implements ProviderConstract {

	/** 消息列 */
	public static interface MessageColumns {
		public static final String MESSAGE_ID = "messageId";
		public static final String SEND_ID = "sendId";
		public static final String AUTHOR_NAME = "authorName";
		public static final String CONVERSATION_ID = "conversationId";
		public static final String TIME = "time";
		public static final String MILLISECOND_TIME = "millisecondTime";
		public static final String MIME_TYPE = "mimeType";
		public static final String CONTENT = "content";
		public static final String PREVIEW_PATH = "previewPath";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String SIZE = "size";
		public static final String PLAY_TIME = "playTime";
		public static final String HAS_SEND = "hasSend";
		public static final String HAS_READ = "hasRead";
		public static final String HAS_DOWNLOAD = "hasDownload";
		public static final String DELETED = "deleted";
		public static final String AT_FLAG = "atFlag";
		public static final String DIRECTION = "direction";
		/**
		 * Holds a JSON object string. SystemMessage stores its recommender, group name and similar
		 * extras here.
		 */
		public static final String MSG_EX_INFO = "msgExInfo";
		public static final String READ_STATUS = "msgReadStatus";
		public static final String ORIGINAL_MSG_TYPE = "originalMsgType";
	}

	/** @消息的已读未读人数 */
	public static interface AtMessageColumns {
		public static final String MSG_ID = "msgId";
		public static final String CONVERSATION_ID = "conversationId";
		public static final String SENDER_ID = "senderId";
		public static final String CONTENT = "content";
		public static final String TIME = "time";
		public static final String READ_COUNT = "readCount";
		public static final String UNREAD_COUNT = "unReadCount";
	}

	/** @消息的每个目标成员及其已读状态 */
	public static interface AtUserColumns {
		public static final String AT_MSG_ID = "atMsgId";
		public static final String AT_MSG_CVS_ID = "atMsgCvsId";
		public static final String UID = "uid";
		public static final String SHOW_NAME = "showName";
		public static final String READ_STATE = "readState";
	}

	/** 消息全链路日志列，与 MsgStructuredLog 读写的键相同 */
	public static interface MsgStructuredLogColumns {
		public static final String CVS_ID = "cvsId";
		public static final String MSG_ID = "msgId";
		public static final String SENDER_ID = "senderId";
		public static final String REC_SEND_FLAG = "recSendFlag";
		public static final String RECORD = "record";
		public static final String RECORD_TIME = "recordTime";
	}

	/** 消息 */
	public static final class Messages implements WXBaseColumns, MessageColumns {
		/**
		 * A private constructor, because the class only carries constants.
		 */
		private Messages() {
		}

		public static final String TABLE_NAME = "messages";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class MessagesDao implements ConstractDao {

		/**
		 * Built once when the class loads, and shared by MessagesDao and MessagesIdDao.
		 */
		private static final String DATABASE_MESSAGES;
		static {
			// 512 is only the starting capacity; the builder grows if the statement is longer.
			StringBuilder sb = new StringBuilder(512);
			// 一条消息由 (messageId, sendId, conversationId) 确定
			sb.append("create table if not exists ").append(Messages.TABLE_NAME)
					.append(" (").append(Messages._ID).append(" integer primary key autoincrement,")
					.append(Messages.MESSAGE_ID).append(" long not null, ")
					.append(Messages.SEND_ID).append(" text, ")
					.append(Messages.AUTHOR_NAME).append(" text, ")
					.append(Messages.CONVERSATION_ID).append(" text not null, ")
					.append(Messages.TIME).append(" long, ")
					.append(Messages.MILLISECOND_TIME).append(" long, ")
					.append(Messages.MIME_TYPE).append(" integer, ")
					.append(Messages.CONTENT).append(" text, ")
					.append(Messages.PREVIEW_PATH).append(" text, ")
					.append(Messages.WIDTH).append(" integer, ")
					.append(Messages.HEIGHT).append(" integer, ")
					.append(Messages.SIZE).append(" integer, ")
					.append(Messages.PLAY_TIME).append(" integer, ")
					.append(Messages.HAS_SEND).append(" integer, ")
					.append(Messages.HAS_READ).append(" integer, ")
					.append(Messages.HAS_DOWNLOAD).append(" integer, ")
					.append(Messages.DELETED).append(" integer default 0, ")
					.append(Messages.AT_FLAG).append(" integer, ")
					.append(Messages.DIRECTION).append(" integer, ")
					.append(Messages.MSG_EX_INFO).append(" text, ")
					.append(Messages.READ_STATUS).append(" integer, ")
					.append(Messages.ORIGINAL_MSG_TYPE).append(" integer, ")
					.append("CONSTRAINT uq UNIQUE (").append(Messages.MESSAGE_ID).append(",")
					.append(Messages.SEND_ID).append(",").append(Messages.CONVERSATION_ID).append(")")
					.append(");");
			// SQLite treats NULLs as distinct in the uq constraint, so rows whose sendId is null
			// never clash with one another. deleted defaults to 0 when an insert omits it. Columns
			// declared long get NUMERIC affinity.
			DATABASE_MESSAGES = sb.toString();
		}

		@Override
		public String getDBSQL() {
			return DATABASE_MESSAGES;
		}

		@Override
		public String getTableName() {
			return Messages.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return Messages.CONTENT_URI;
		}

		/**
		 * false marks the whole-table DAO; MessagesIdDao returns true for the same table.
		 */
		@Override
		public boolean isIDDao() {
			return false;
		}

		/**
		 * CONTENT_TYPE followed by "messages". The single-row DAO uses CONTENT_ITEM_TYPE with the
		 * same name instead.
		 */
		@Override
		public String getType() {
			return CONTENT_TYPE + Messages.TABLE_NAME;
		}

		/**
		 * Runs the IF NOT EXISTS statement, so repeated calls leave an existing table and its rows
		 * untouched.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_MESSAGES);
		}
	}

	/**
	 * Single-row variant of MessagesDao over the same table and URI.
	 */
	public static class MessagesIdDao extends MessagesDao {

		/**
		 * true marks single-row access on the same table and URI as MessagesDao.
		 */
		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + Messages.TABLE_NAME;
		}

		/**
		 * Does nothing, so creating tables through this DAO never runs DDL;
		 * MessagesDao.createTable does that.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}

	/** @消息 */
	public static final class AtMessageRelated implements WXBaseColumns, AtMessageColumns {
		private AtMessageRelated() {
		}

		/**
		 * For the @-message tables and the log table, only the name and URI are declared here.
		 * Their columns come from the interfaces above.
		 */
		public static final String TABLE_NAME = "atMessageRelated";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	/** @消息的目标成员 */
	public static final class AtUserList implements WXBaseColumns, AtUserColumns {
		private AtUserList() {
		}

		public static final String TABLE_NAME = "atUserList";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	/** 消息全链路日志 */
	public static final class MsgStructuredLog implements WXBaseColumns, MsgStructuredLogColumns {
		private MsgStructuredLog() {
		}

		public static final String TABLE_NAME = "msgStructuredLog";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}
}
