/*
 * Defines the selfHelpMenu table, which keeps one menu JSON per shop conversation along with its
 * last update time. The directory DAO builds its CREATE statement from the column constants and
 * runs it. The single-row subclass reuses that schema and only switches the MIME type and the ID
 * flag.
 */
package com.alibaba.mobileim.lib.model.provider;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;

/**
 * Name: SelfHelpMenuConstant
 * <p/>
 * Description: 用于配置table结构
 */

public class SelfHelpMenuConstant implements ProviderConstract {

	public static final class WxSelfHelpMenu implements
			SelfHelpMenuColumns, WXBaseColumns {
		/* no instance */
		private WxSelfHelpMenu() {
		}

		public static final String TABLE_NAME = "selfHelpMenu";

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);
	}

	public static class WxSelfHelpMenuDao implements ConstractDao {

		/**
		 * Yields "create table if not exists selfHelpMenu(_id integer primary key
		 * autoincrement,shopConversationId text not null unique,...". The unique constraint allows
		 * one row per conversation, so a second plain insert for the same id fails.
		 */
		private static final String SELF_MENU = "create table if not exists "
				+ WxSelfHelpMenu.TABLE_NAME + "("
				+ WxSelfHelpMenu._ID
				+ " integer primary key autoincrement,"
				+ WxSelfHelpMenu.SHOP_CONVERSATION_ID
				+ " text not null unique,"
				+ WxSelfHelpMenu.SELF_MENU_JSON + " text,"
				+ WxSelfHelpMenu.LAST_UPDATE_TIME + " long" + ");";

		@Override
		public void createTable(SQLiteDatabase db) {
			db.execSQL(SELF_MENU);
		}

		@Override
		public String getDBSQL() {
			return SELF_MENU;
		}

		@Override
		public String getTableName() {
			return WxSelfHelpMenu.TABLE_NAME;
		}

		@Override
		public Uri getContentUri() {
			return WxSelfHelpMenu.CONTENT_URI;
		}

		@Override
		public boolean isIDDao() {
			return false;
		}

		@Override
		public String getType() {
			return CONTENT_TYPE + WxSelfHelpMenu.TABLE_NAME;
		}
	}


    public static class WxSelfHelpMenuIdDao extends WxSelfHelpMenuDao {

        @Override
        public boolean isIDDao() {
            return true;
        }

        @Override
        public String getType() {
            return CONTENT_ITEM_TYPE + WxSelfHelpMenu.TABLE_NAME;
        }

        /**
         * No-op, so only WxSelfHelpMenuDao executes SELF_MENU.
         */
        @Override
        public void createTable(SQLiteDatabase db) {
        }
    }


	/**
	 * Column names used by the DDL above and reachable through WxSelfHelpMenu, which implements
	 * this interface.
	 */
	public static interface SelfHelpMenuColumns {
		public static final String SHOP_CONVERSATION_ID = "shopConversationId";
		public static final String SELF_MENU_JSON = "selfMenuJson";
		public static final String LAST_UPDATE_TIME = "lastUpdateTime";
	}

}
