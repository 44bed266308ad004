/*
 * Shared contract for table descriptors: MIME prefixes for single-row and directory types, and the
 * DAO interface through which each table supplies its DDL, name, URI, type and creation step.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;

public interface ProviderConstract {

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/";

	public static interface ConstractDao {
		public String getDBSQL();

		public String getTableName();

		public Uri getContentUri();

		public boolean isIDDao();

		public String getType();

		/**
		 * Dao 建表。只写了 createTable(IYWSQLiteDatabase) 的 Dao 经这里拿到包装后的数据库。
		 */
		public default void createTable(final SQLiteDatabase db) {
			// Wraps the platform database so execSQL forwards to it, then hands it to the
			// IYWSQLiteDatabase overload; a DAO that overrides neither createTable method creates
			// nothing.
			createTable(new IYWSQLiteDatabase() {
				@Override
				public void execSQL(String sql) {
					db.execSQL(sql);
				}
			});
		}

		public default void createTable(IYWSQLiteDatabase db) {
		}
	}

	/**
	 * a column indicates that the row is replaced or not
	 */
	public static interface WXBaseColumns extends BaseColumns {
		public static final String SQL_REPLACE = "_sqlReplace";
	}
}
