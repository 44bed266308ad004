/*
 * Describes the SQLite table "position" for the content provider: its name, its content URI under
 * the provider authority, and its CREATE statement. Two DAOs share that schema. The directory DAO
 * creates the table and reports the dir MIME type. The single-row subclass only changes the MIME
 * type and the ID flag.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;

public class PositionConstract implements ProviderConstract {

	public static final class WQPosition implements WXBaseColumns {

		public static final String TABLE_NAME = "position";

		// Uri and query details
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class WXPositionDao implements ConstractDao {

		/**
		 * IF NOT EXISTS makes running this statement again harmless when the table already exists.
		 */
		private static final String DATABASE_POSITION = "CREATE TABLE IF NOT EXISTS "
				+ "position (_id INTEGER PRIMARY KEY AUTOINCREMENT, path VARCHAR, file_id varchar, position INTEGER, block_order INTEGER, gmt_create date, gmt_modified data)";

		@Override
		public String getDBSQL() {
			return DATABASE_POSITION;
		}

		@Override
		public String getTableName() {
			return WQPosition.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return WQPosition.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			return CONTENT_TYPE + WQPosition.TABLE_NAME;
		}

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(DATABASE_POSITION);
		}

	}

	public static class WXPositionIdDao extends WXPositionDao {

		@Override
		public boolean isIDDao() {
			return true;
		}

		@Override
		public String getType() {
			return CONTENT_ITEM_TYPE + WQPosition.TABLE_NAME;
		}

		/**
		 * Left empty so the single-row DAO never runs the CREATE again; the table comes only from
		 * WXPositionDao.createTable.
		 */
		@Override
		public void createTable(SQLiteDatabase db) {
		}
	}
}
