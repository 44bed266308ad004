/*
 * Defines the associating_input table's name, content URI and column names. It also defines a DAO
 * that supplies the CREATE statement, the URI and the type string, and creates the table.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;

/**
 * The "associating_input" table: one row per seller nick, telling whether the seller's associating
 * input (keyword suggestions) is on and when it was last requested.
 */
public class AssociatingInputContract implements ProviderConstract {

	public static final String TABLE_NAME = "associating_input";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.AUTHORITY_URI, TABLE_NAME);

	public static final String SELLER_NICK = "sellerNick";
	public static final String ENABLE = "enable";
	public static final String LAST_REQUEST_TIME = "lastRequestTime";
	public static final String REQUEST_INTERVAL = "requestInterval";

	public static class AssociatingInputDao implements ConstractDao {

		/**
		 * sellerNick is UNIQUE, so a second row for the same nick violates the constraint. LONG is
		 * not a SQLite type name, so those columns get NUMERIC affinity and still store whole
		 * numbers as integers. IF NOT EXISTS lets createTable run again on an existing table
		 * without touching it.
		 */
		private static final String DATABASE_ASSOCIATING_INPUT = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + SELLER_NICK + " TEXT UNIQUE, " + ENABLE
				+ " INTEGER, " + LAST_REQUEST_TIME + " LONG, " + REQUEST_INTERVAL + " LONG)";

		@Override
		public String getDBSQL() {
			return DATABASE_ASSOCIATING_INPUT;
		}

		@Override
		public String getTableName() {
			return TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return CONTENT_URI;
		}

		/**
		 * false marks this DAO as serving the whole table rather than a single row.
		 */
		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			return CONTENT_TYPE + TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_ASSOCIATING_INPUT);
		}
	}
}
