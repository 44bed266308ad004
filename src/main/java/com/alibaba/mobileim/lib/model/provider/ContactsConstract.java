/*
 * Declares the contact tables: friends, friend groups, and two message time-line tables. Each has
 * a column interface, a table class with a name and content URI, a DAO that creates it, and a
 * single-row DAO subclass. Each DAO builds its CREATE statement once in a static block, returns it
 * from getDBSQL, and runs it from createTable. Each IdDao reuses the table and URI, returns true
 * from isIDDao and an item type, and creates nothing. The two time-line tables share
 * TimeLineColumns and have the same layout, differing only in name and URI.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;

/**
 * 联系人相关的表：好友（列名与 Contact.getContentValues 一致）、好友分组、漫游消息时间轴（新旧两张）
 */
public class ContactsConstract implements ProviderConstract {

	/** 联系人列 */
	public static interface ContactColumns {
		/**
		 * The table class inherits these names through the interface, so WXContacts.USER_ID and
		 * ContactColumns.USER_ID are the same string.
		 */
		public static final String USER_ID = "userId";
		public static final String DNICK = "dnick";
		public static final String NICK_NAME = "nickName";
		public static final String HEAD_PATH = "headPath";
		public static final String SELF_DESC = "selfDesc";
		public static final String HAD_HEAD = "hadHead";
		public static final String MD5_PHONE = "md5Phone";
		public static final String SEX = "sex";
		public static final String REGION = "region";
		public static final String TYPE = "type";
		public static final String CONTACT_NAME = "contactName";
		/**
		 * Matches the groupId column of wxGroups by name, but the schema declares no foreign key
		 * between the two tables.
		 */
		public static final String GROUP_ID = "groupId";
		public static final String PCWW_PROFILE_NAME = "pcwwProfileName";
		public static final String LAST_UPDATE_PROFILE = "lastUpdateProfile";
		public static final String USER_IDENTITY = "userIdentity";
		public static final String SHOP_NAME = "shopName";
		public static final String APPKEY = "appkey";
		public static final String EXT = "ext";
		public static final String IS_ALI_EMPLOYEE = "isAliEmployee";
		public static final String RECEIVE_FLAG = "receiveFlag";
		public static final String TB_VIP_LEVEL = "tbVipLevel";
		public static final String EXTRA_USER_INFO = "extraUserInfo";
		public static final String SPECIAL_IDENTITY = "specialIdentity";
		public static final String STORE_NAME = "storeName";
		public static final String STORE_URL = "storeUrl";
	}

	/** 分组列 */
	public static interface GroupColumns {
		public static final String GROUP_ID = "groupId";
		public static final String GROUP_NAME = "groupName";
		public static final String PARENT_ID = "parentId";
	}

	/** 时间轴列：会话 id 和时间段 JSON */
	public static interface TimeLineColumns {
		/**
		 * Uses a lower-case i, unlike conversationId in the messages table. SQLite matches column
		 * names case-insensitively, but Java code that compares names as strings does not.
		 */
		public static final String CONVERSATION_ID = "conversationid";
		public static final String MESSAGE_TIME_LINE = "messageTimeLine";
	}

	/** 好友 */
	public static final class WXContacts implements WXBaseColumns, ContactColumns {
		private WXContacts() {
		}

		public static final String TABLE_NAME = "wxContacts";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class WXContactsDao implements ConstractDao {

		/**
		 * Built once at class load from the column constants. Because IF NOT EXISTS skips existing
		 * tables, changing a constant renames the column only in new databases.
		 */
		private static final String DATABASE_SQL;
		static {
			// userId is NOT NULL and UNIQUE, so each user has at most one row and an insert
			// without userId fails. Columns declared long get NUMERIC affinity in SQLite.
			DATABASE_SQL = new StringBuilder(256).append("create table if not exists ").append(WXContacts.TABLE_NAME)
					.append(" (").append(WXContacts._ID).append(" integer primary key autoincrement")
					.append(", ").append(WXContacts.USER_ID).append(" text not null unique")
					.append(", ").append(WXContacts.DNICK).append(" text")
					.append(", ").append(WXContacts.NICK_NAME).append(" text")
					.append(", ").append(WXContacts.HEAD_PATH).append(" text")
					.append(", ").append(WXContacts.SELF_DESC).append(" text")
					.append(", ").append(WXContacts.HAD_HEAD).append(" integer")
					.append(", ").append(WXContacts.MD5_PHONE).append(" text")
					.append(", ").append(WXContacts.SEX).append(" integer")
					.append(", ").append(WXContacts.REGION).append(" text")
					.append(", ").append(WXContacts.TYPE).append(" integer")
					.append(", ").append(WXContacts.CONTACT_NAME).append(" text")
					.append(", ").append(WXContacts.GROUP_ID).append(" long")
					.append(", ").append(WXContacts.PCWW_PROFILE_NAME).append(" text")
					.append(", ").append(WXContacts.LAST_UPDATE_PROFILE).append(" long")
					.append(", ").append(WXContacts.USER_IDENTITY).append(" text")
					.append(", ").append(WXContacts.SHOP_NAME).append(" text")
					.append(", ").append(WXContacts.APPKEY).append(" text")
					.append(", ").append(WXContacts.EXT).append(" text")
					.append(", ").append(WXContacts.IS_ALI_EMPLOYEE).append(" integer")
					.append(", ").append(WXContacts.RECEIVE_FLAG).append(" integer")
					.append(", ").append(WXContacts.TB_VIP_LEVEL).append(" integer")
					.append(", ").append(WXContacts.EXTRA_USER_INFO).append(" text")
					.append(", ").append(WXContacts.SPECIAL_IDENTITY).append(" text")
					.append(", ").append(WXContacts.STORE_NAME).append(" text")
					.append(", ").append(WXContacts.STORE_URL).append(" text")
					.append(");").toString();
		}

		/**
		 * Returns the same string that createTable executes, so both describe one schema.
		 */
		@Override
		public String getDBSQL() {
			return DATABASE_SQL;
		}

		@Override
		public String getTableName() {
			return WXContacts.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return WXContacts.CONTENT_URI;
		}

		/**
		 * false means this DAO serves the whole table; WXContactsIdDao returns true.
		 */
		@Override
		public boolean isIDDao() {
			return false;
		}

		/**
		 * The directory type string: CONTENT_TYPE followed by "wxContacts".
		 */
		@Override
		public String getType() {
			return CONTENT_TYPE + WXContacts.TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_SQL);
		}
	}

	/** 同一张表的单行访问 */
	public static class WXContactsIdDao extends WXContactsDao {

		/**
		 * Uses the same table, URI and CREATE string as WXContactsDao; only the single-row flag
		 * and the type differ.
		 */
		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + WXContacts.TABLE_NAME;
		}

		/**
		 * An empty override, so only WXContactsDao runs the CREATE statement for wxContacts.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}

	/** 好友分组 */
	public static final class Groups implements WXBaseColumns, GroupColumns {
		private Groups() {
		}

		public static final String TABLE_NAME = "wxGroups";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class GroupsDao implements ConstractDao {

		private static final String DATABASE_SQL;
		static {
			// groupId is NOT NULL and UNIQUE, giving one row per group. parentId has no
			// constraint, so nothing checks that it names an existing group.
			DATABASE_SQL = new StringBuilder(256).append("create table if not exists ").append(Groups.TABLE_NAME)
					.append(" (").append(Groups._ID).append(" integer primary key autoincrement")
					.append(", ").append(Groups.GROUP_ID).append(" long not null unique")
					.append(", ").append(Groups.GROUP_NAME).append(" text")
					.append(", ").append(Groups.PARENT_ID).append(" long")
					.append(");").toString();
		}

		@Override
		public String getDBSQL() {
			return DATABASE_SQL;
		}

		@Override
		public String getTableName() {
			return Groups.TABLE_NAME;
		}

		/**
		 * The provider authority URI with "wxGroups" appended.
		 */
		@Override
		public Uri getContentUri() {
			return Groups.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			// CONTENT_TYPE followed by "wxGroups"; GroupsIdDao uses CONTENT_ITEM_TYPE instead.
			return CONTENT_TYPE + Groups.TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			// Runs the IF NOT EXISTS statement, so an existing wxGroups table and its rows are
			// kept.
			db.execSQL(DATABASE_SQL);
		}
	}

	/** 同一张表的单行访问 */
	public static class GroupsIdDao extends GroupsDao {

		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + Groups.TABLE_NAME;
		}

		/**
		 * Creates nothing, because GroupsDao owns the CREATE statement.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}

	/** 漫游消息时间轴（旧） */
	public static final class CloudMsgTimeLine implements WXBaseColumns, TimeLineColumns {
		private CloudMsgTimeLine() {
		}

		public static final String TABLE_NAME = "cloudMsgTimeLine";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class CloudMsgTimeLineDao implements ConstractDao {

		private static final String DATABASE_SQL;
		static {
			// conversationid is NOT NULL and UNIQUE, so each conversation keeps a single time-line
			// row, and messageTimeLine holds its time spans as JSON text.
			DATABASE_SQL = new StringBuilder(256).append("create table if not exists ").append(CloudMsgTimeLine.TABLE_NAME)
					.append(" (").append(CloudMsgTimeLine._ID).append(" integer primary key autoincrement")
					.append(", ").append(CloudMsgTimeLine.CONVERSATION_ID).append(" text not null unique")
					.append(", ").append(CloudMsgTimeLine.MESSAGE_TIME_LINE).append(" text")
					.append(");").toString();
		}

		@Override
		public String getDBSQL() {
			return DATABASE_SQL;
		}

		@Override
		public String getTableName() {
			return CloudMsgTimeLine.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return CloudMsgTimeLine.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			// false means this DAO serves the whole table; the IdDao subclass below returns true.
			return false;
		}

		@Override
		public String getType() {
			return CONTENT_TYPE + CloudMsgTimeLine.TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_SQL);
		}
	}

	/** 同一张表的单行访问 */
	public static class CloudMsgTimeLineIdDao extends CloudMsgTimeLineDao {

		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + CloudMsgTimeLine.TABLE_NAME;
		}

		/**
		 * Creates nothing, because CloudMsgTimeLineDao owns the DDL for this table.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}

	/** 漫游消息时间轴 */
	public static final class CloudMsgNewTimeLine implements WXBaseColumns, TimeLineColumns {
		private CloudMsgNewTimeLine() {
		}

		public static final String TABLE_NAME = "cloudMsgNewTimeLine";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class CloudMsgNewTimeLineDao implements ConstractDao {

		private static final String DATABASE_SQL;
		static {
			// Same layout as cloudMsgTimeLine: one row per conversation, keyed by a NOT NULL
			// UNIQUE conversationid.
			DATABASE_SQL = new StringBuilder(256).append("create table if not exists ").append(CloudMsgNewTimeLine.TABLE_NAME)
					.append(" (").append(CloudMsgNewTimeLine._ID).append(" integer primary key autoincrement")
					.append(", ").append(CloudMsgNewTimeLine.CONVERSATION_ID).append(" text not null unique")
					.append(", ").append(CloudMsgNewTimeLine.MESSAGE_TIME_LINE).append(" text")
					.append(");").toString();
		}

		@Override
		public String getDBSQL() {
			return DATABASE_SQL;
		}

		@Override
		public String getTableName() {
			return CloudMsgNewTimeLine.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return CloudMsgNewTimeLine.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		/**
		 * CONTENT_TYPE followed by "cloudMsgNewTimeLine". The IdDao below uses CONTENT_ITEM_TYPE
		 * with the same name.
		 */
		@Override
		public String getType() {
			return CONTENT_TYPE + CloudMsgNewTimeLine.TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_SQL);
		}
	}

	/** 同一张表的单行访问 */
	public static class CloudMsgNewTimeLineIdDao extends CloudMsgNewTimeLineDao {

		/**
		 * true marks single-row access on the same table and URI as CloudMsgNewTimeLineDao.
		 */
		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + CloudMsgNewTimeLine.TABLE_NAME;
		}

		/**
		 * Empty, so only CloudMsgNewTimeLineDao creates this table.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}
}
