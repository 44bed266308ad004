/*
 * Describes two provider tables, wwTribe for groups and wwTribeUser for group membership. Each has
 * a name, a content URI and a CREATE statement assembled once in a static initializer. Column
 * names live in two nested interfaces that the table classes implement, so the DDL and any code
 * using Tribes or TribeUsers read the same constants. Each table has a directory DAO that creates
 * it and reports the dir MIME type. Each also has a single-row subclass that keeps the schema,
 * flips the ID flag and MIME type, and skips creation.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;

public class TribesConstract implements ProviderConstract {
	/**
	 * Each of these 17 names becomes exactly one column of wwTribe, after _id.
	 */
	protected static interface TribeColumns {
		public static final String TRIBE_ID = "tribeid"; //群id
		public static final String TRIBE_NAME = "tribeName"; //群名字
		public static final String TRIBE_ICON = "tribeIcon";//群图标
		public static final String TRIBE_DESC = "tribeDesc";//群描述
		public static final String TRIBE_BULLETIN = "tribeBulletin";//群公告
		public static final String TRIBE_RECTYPE = "recType";
		public static final String CACHE_TYPE = "type";
		public static final String TRIBE_TYPE = "tribeType"; //群类型
		public static final String TRIBE_CHECK_MODE = "checkMode";
		public static final String TRIBE_MEMBER_COUNT = "tribeMemberCount"; //群一共多少人
		public static final String TRIBE_MASTER = "master"; //群主
		public static final String TRIBE_ROLE = "tribeRole"; //群角色
		
		public static final String TRIBE_FULLNAME = "fullname"; //群全名
		public static final String TRIBE_SHORTNAME = "shortname"; //查询值
		public static final String TRIBE_VALIDATECODE = "validatecode"; //查询值
		public static final String TRIBE_BULLETIN_LASTMODIFIED = "bulletin_last_modified";//群公告最后修改时间
		public static final String TRIBE_MEMBER_LASTMODIFIED = "member_last_modified";//群成员最后修改时间
		public static final String TRIBE_INFO_LASTMODIFIED = "info_last_modified";//群信息最后修改时间
	}

	/**
	 * Columns of wwTribeUser; TRIBE_USER_TRIBE_ID together with TRIBE_USER_ID forms the table's
	 * composite unique key.
	 */
	protected static interface TribeUserColumns {
		// 联系人所属群id
		public static final String TRIBE_USER_TRIBE_ID = "tribe_id";
		// 联系人在群角色
		public static final String TRIBE_USER_TRIBE_ROLE = "tribe_role";
		// 该联系人在本群的昵称
		public static final String TRIBE_USER_TRIBE_NICK = "user_tribe_nick";

		public static final String TRIBE_USER_ID = "user_id";
	}

	/** 群 */
	public static final class Tribes implements WXBaseColumns, TribeColumns {
		/* no instance */
		private Tribes() {
		}

		public static final String TABLE_NAME = "wwTribe";

		// Uri and query details
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	/**
	 * Directory DAO for wwTribe: it reports "vnd.android.cursor.dir/wwTribe" and is the one that
	 * runs the CREATE.
	 */
	public static class TribesDao implements ConstractDao {

		/**
		 * Assembled once when the class loads; the 256 is only the builder's starting capacity,
		 * and the builder grows as needed.
		 */
		private static final String DATABASE_WW_TRIBE;
		static {
			StringBuilder sb = new StringBuilder(256);
			// tribeid is "long not null unique", so the table holds at most one row per group id
			// and rejects rows without one. SQLite gives the type name "long" NUMERIC affinity,
			// because the name lacks INT. The three *_last_modified columns are integers.
			sb.append("create table if not exists ").append(Tribes.TABLE_NAME)
					.append(" (").append(Tribes._ID).append(" integer primary key autoincrement,")
					.append(Tribes.TRIBE_ID).append(" long not null unique, ")
					.append(Tribes.TRIBE_NAME).append(" text, ")
					.append(Tribes.TRIBE_BULLETIN).append(" text, ")
					.append(Tribes.TRIBE_DESC).append(" text, ")
					.append(Tribes.TRIBE_ICON).append(" text, ")
					.append(Tribes.TRIBE_RECTYPE).append(" integer, ")
					.append(Tribes.CACHE_TYPE).append(" integer, ")
					.append(Tribes.TRIBE_TYPE).append(" integer, ")
					.append(Tribes.TRIBE_CHECK_MODE).append(" integer, ")
					.append(Tribes.TRIBE_MEMBER_COUNT).append(" integer, ")
					.append(Tribes.TRIBE_MASTER).append(" text,")
					.append(Tribes.TRIBE_ROLE).append(" text,")
					.append(Tribes.TRIBE_FULLNAME).append(" text, ")
					.append(Tribes.TRIBE_SHORTNAME).append(" text, ")
					.append(Tribes.TRIBE_VALIDATECODE).append(" text, ")
					.append(Tribes.TRIBE_BULLETIN_LASTMODIFIED).append(" integer,")
					.append(Tribes.TRIBE_MEMBER_LASTMODIFIED).append(" integer,")
					.append(Tribes.TRIBE_INFO_LASTMODIFIED).append(" integer")
					.append(");");
			DATABASE_WW_TRIBE = sb.toString();
		}

		@Override
		public String getDBSQL() {
			return DATABASE_WW_TRIBE;
		}

		@Override
		public String getTableName() {
			return Tribes.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return Tribes.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			return CONTENT_TYPE + Tribes.TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_WW_TRIBE);
		}
	}

	/**
	 * Single-row variant with the same table and URI, but isIDDao() is true and the type becomes
	 * "vnd.android.cursor.item/wwTribe".
	 */
	public static class TribesIdDao extends TribesDao {

		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + Tribes.TABLE_NAME;
		}

		/**
		 * Empty so this subclass never repeats the wwTribe CREATE.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}

	/** 群联系人 */
	public static final class TribeUsers implements ContactsConstract.ContactColumns,
			WXBaseColumns, TribeUserColumns {
		/* no instance */
		private TribeUsers() {
		}

		public static final String TABLE_NAME = "wwTribeUser";

		// Uri and query details
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class TribeUsersDao implements ConstractDao {

		private static final String DATABASE_WW_TRIBE_USER;

		static {
			StringBuilder sb = new StringBuilder(128);
			// Only _id and the four TribeUserColumns become columns here. The named constraint uq
			// makes (tribe_id, user_id) unique: (100,'u1') and (200,'u1') can coexist, while a
			// second (100,'u1') is rejected under the default conflict policy.
			sb.append("create table if not exists ")
					.append(TribeUsers.TABLE_NAME)
					.append(" (")
					.append(TribeUsers._ID)
					.append(" integer primary key autoincrement,")
					.append(TribeUsers.TRIBE_USER_TRIBE_ID)
					.append(" long, ")
					.append(TribeUsers.TRIBE_USER_TRIBE_ROLE)
					.append(" text, ")
					.append(TribeUsers.TRIBE_USER_TRIBE_NICK)
					.append(" text, ")
					.append(TribeUsers.TRIBE_USER_ID)
					.append(" text, ")
					.append("CONSTRAINT uq UNIQUE (").append(TribeUsers.TRIBE_USER_TRIBE_ID).append(",").append(TribeUsers.TRIBE_USER_ID).append(")")
					.append(");");
			DATABASE_WW_TRIBE_USER = sb.toString();
		}

		@Override
		public String getDBSQL() {
			return DATABASE_WW_TRIBE_USER;
		}

		@Override
		public String getTableName() {
			return TribeUsers.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return TribeUsers.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			return CONTENT_TYPE + TribeUsers.TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_WW_TRIBE_USER);
		}
	}

	public static class TribeUsersIdDao extends TribeUsersDao {

		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + TribeUsers.TABLE_NAME;
		}

		/**
		 * No-op, leaving creation of wwTribeUser to TribeUsersDao.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}
}
