/*
 * Stores custom expressions in the ExpressionUnion table, one row per expression with its package
 * id, name, image URLs, size, type and modify time, reached through a content-provider URI and a
 * per-user id. Reads select one package, or every package listed by CustomExpressionPkgDao, and
 * return rows newer than a given modify time in ascending order, optionally capped. Writes first
 * check whether any (name, package) pair already exists and reject the whole batch if so. Later
 * updates change only the modify time, and deletes both match rows by name alone.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 自定义表情Dao类
 * */
public class ExpressionUnionDao implements ProviderConstract.ConstractDao {
	/**
	 * ID is an autoincrementing primary key, so rows inserted without an id receive a new one;
	 * PACKAGE_ID and MODIFY_TIME are the columns the read queries filter and sort on.
	 */
	private static final String DATABASE_EXPRESSION_UNION = new StringBuilder(256)
			.append("CREATE TABLE IF NOT EXISTS ")
			.append(ExpressionUnion.TABLE_NAME).append(" (")
		    .append(ExpressionColumns.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ,")
            .append(ExpressionColumns.PACKAGE_ID).append(" LONG,")
			.append(ExpressionColumns.NAME).append(" TEXT,")
			.append(ExpressionColumns.ORIGINAL_URL).append(" TEXT,")
			.append(ExpressionColumns.PREVIEW_URL).append(" TEXT,")
			.append(ExpressionColumns.WIDTH).append(" INTEGER,")
			.append(ExpressionColumns.HEIGHT).append(" INTEGER,")
			.append(ExpressionColumns.MINE_TYPE).append(" TEXT,")
			.append(ExpressionColumns.MODIFY_TIME).append(" LONG")
			.append(");").toString();

	/**
	 * "if not exists" lets createTable run again on an existing database without failing.
	 */
	private final String[] INDEX_EXPRESSION = { "create index if not exists index_expressionUnionId on "+ ExpressionUnion.TABLE_NAME+"("+ ExpressionColumns.ID +")"};

	private void createIndex(IYWSQLiteDatabase db) {
		for (String item : INDEX_EXPRESSION) {
			db.execSQL(item);
		}
	}

	@Override
	public String getTableName() {
		return ExpressionUnion.TABLE_NAME;
	}

	@Override
	public void createTable(IYWSQLiteDatabase database) {
		database.execSQL(DATABASE_EXPRESSION_UNION);
		// The index is created after the table because it refers to the table's ID column.
		createIndex(database);
	}

	@Override
	public String getType() {
		return "vnd.android.cursor.dir/" + ExpressionUnion.TABLE_NAME;
	}

	@Override
	public String getDBSQL() {
		return DATABASE_EXPRESSION_UNION;
	}

	@Override
	public Uri getContentUri() {
		return ExpressionUnion.CONTENT_URI;
	}

	protected boolean isEntityUpdateable() {
		return true;
	}

	@Override
	public boolean isIDDao() {
		return false;
	}

	/**
	 * Clears earlier bindings first so a null field on this entity leaves its parameter unbound
	 * (SQL NULL) rather than reusing the previous entity's value; parameters 1 to 8 take id,
	 * package id, name, original URL, preview URL, width, height and modify time in that order.
	 */
	protected void bindValues(SQLiteStatement stmt, ExpressionUnionDaoEntity entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		Long packageId = entity.getPackageId();
		if (packageId != null) {
			stmt.bindLong(2, packageId);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(3, name);
		}

		String originalUrl = entity.getOriginalUrl();
		if (originalUrl != null) {
			stmt.bindString(4, originalUrl);
		}

		String previewUrl = entity.getPreviewUrl();
		if (previewUrl != null) {
			stmt.bindString(5, previewUrl);
		}

		Integer width = entity.getWidth();
		if (width != null) {
			stmt.bindLong(6, width);
		}
		Integer height = entity.getHeight();
		if (height != null) {
			stmt.bindLong(7, height);
		}

		Long modifyTime = entity.getModifyTime();
		if (modifyTime != null) {
			stmt.bindLong(8, modifyTime);
		}
	}

	/**
	 * Fills each package entry from CustomExpressionPkgDao with its expressions newer than
	 * modifyTime; the limit applies per package, so limit 20 over three packages can return up to
	 * 60 rows.
	 */
	public LinkedHashMap<String,ExprssionPkgWithLogo> getAllExpressionUnionDaoEntitiesFromDB(String userId,long modifyTime,int limit) {
		CustomExpressionPkgDao dao = new CustomExpressionPkgDao();
		// The package list is looked up by the short nick of userId, while the row queries below
		// use the full userId.
		LinkedHashMap<String,ExprssionPkgWithLogo> mLinkedHashMap = dao.getCustomExpressionPkgList(AccountUtils.getShortSnick(userId));
		Set<String> key =  mLinkedHashMap.keySet();
		for(Iterator<String> it = key.iterator();it.hasNext();) {
			String pkgId = it.next();
			Cursor cursor = null;
			try {
				// With limit 20 the order clause becomes "MODIFY_TIME asc limit 20"; a limit of 0
				// or less adds no cap and returns all matching rows.
				String sortOrder = ExpressionColumns.MODIFY_TIME + " asc";
				if (limit > 0) {
					sortOrder = sortOrder + " limit " + limit;
				}
				cursor = DataBaseUtils.doContentResolverQueryWrapper(
						SysUtil.getApplication(), ExpressionUnion.CONTENT_URI,userId, null,
						ExpressionColumns.PACKAGE_ID + "=? and "
								+ ExpressionColumns.MODIFY_TIME + ">?",
						new String[] { String.valueOf(pkgId), String.valueOf(modifyTime)},
						sortOrder);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						ExpressionUnionDaoEntity entity = new ExpressionUnionDaoEntity(cursor);
						// Rows are appended to the list of the package whose key produced this
						// query, in ascending modify-time order.
						mLinkedHashMap.get(pkgId).list.add(entity);
					} while (cursor.moveToNext());
				}
			} finally {
				// Each package's cursor is closed in finally, so a failing query still releases it
				// before the exception leaves the loop.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return mLinkedHashMap;
	}

	/**
	 * Single-package form of the query above; when nothing matches or the cursor is null, an empty
	 * list is returned.
	 */
	public List<ExpressionUnionDaoEntity> getExpressionUnionDaoEntitiesFromDB(String userId,Long packageId,long modifyTime, int limit) {
		List<ExpressionUnionDaoEntity> entities = new ArrayList<ExpressionUnionDaoEntity>();
		Cursor cursor = null;
		try {
			String sortOrder = ExpressionColumns.MODIFY_TIME + " asc";
			if (limit > 0) {
				sortOrder = sortOrder + " limit " + limit;
			}
			cursor = DataBaseUtils.doContentResolverQueryWrapper(
					SysUtil.getApplication(), ExpressionUnion.CONTENT_URI,userId, null,
					ExpressionColumns.PACKAGE_ID + "=? and "
							+ ExpressionColumns.MODIFY_TIME + ">?",
					new String[] { String.valueOf(packageId), String.valueOf(modifyTime)},
					sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					entities.add(new ExpressionUnionDaoEntity(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entities;
	}

    /**
     * Returns false without writing anything if any entity's (name, package) pair is already
     * stored, even when the rest are new; a null or empty list also returns false. Only a batch
     * with no existing pair is written and returns true.
     */
    public boolean replaceOrInsertValueToDB(String userId, List<ExpressionUnionDaoEntity> entities) {
		boolean isReplaced = false;
        if(entities != null && entities.size() >0) {
			if(isExpressionsExist(userId,entities)) {
				isReplaced = false;
				return isReplaced;
			}
            ContentValues[] values = new ContentValues[entities.size()];
            for(int i = 0; i < entities.size(); i++) {
                ExpressionUnionDaoEntity entity = entities.get(i);
                values[i] = entity.getContentValues();
            }
            DataBaseUtils.replaceValue(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, values);
			isReplaced = true;
        }
		return isReplaced;
    }
	//判断列表中是否已有表情存在
	public boolean isExpressionsExist(String userId,List<ExpressionUnionDaoEntity> entities) {
		boolean isExist = false;
		// Builds "(NAME=? and PACKAGE_ID=?) or ..." with one parenthesised pair per entity, so a
		// single query checks the whole list.
		StringBuilder selectionSb = new StringBuilder();
		String[] selectionArgs = new String[entities.size() * 2];
		for(int i = 0;i < entities.size();i++) {
			if (i == 0) {
				selectionSb.append("(" + ExpressionColumns.NAME+ "=? and "+ ExpressionColumns.PACKAGE_ID +"=?)");
			} else {
				selectionSb.append(" or ");
				selectionSb.append("(" + ExpressionColumns.NAME+ "=? and "+ ExpressionColumns.PACKAGE_ID +"=?)");
			}
			// Arguments are interleaved: entity i's name at index 2i and its package id at 2i+1,
			// so two entities give [nameA, pkgA, nameB, pkgB].
			selectionArgs[i << 1] = entities.get(i).getName();
			selectionArgs[ (i << 1) + 1] = "" + entities.get(i).getPackageId();
		}
		Cursor cursor = null;
		try {
			cursor = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.getApplication(),ExpressionUnion.CONTENT_URI,userId,null,selectionSb.toString(),selectionArgs,null);
			if(cursor != null) {
				// Any matching row at all makes the result true; which entity matched is not
				// reported.
				if(cursor.getCount() > 0) {
					isExist = true;
				}
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Builds one NAME=? test per entity joined with or, plus a one-element argument array and a
	 * ContentValues holding only MODIFY_TIME for each entity, all at the same index; a null or
	 * empty list skips the provider call.
	 */
	public void updateValueToDB(String userId, List<ExpressionUnionDaoEntity> entities) {
		ContentValues[] values = new ContentValues[entities.size()];
		StringBuilder selectionSb = new StringBuilder();
		if (entities != null && entities.size() > 0) {
			String whereArgs;
			List<String[]> selectionArgsList = new ArrayList<String[]>();
			for (int i = 0; i < entities.size(); i++) {
				ExpressionUnionDaoEntity entity = entities.get(i);
				if (i == 0) {
					selectionSb.append(ExpressionColumns.NAME + "=?");
				} else {
					selectionSb.append(" or ");
					selectionSb.append(ExpressionColumns.NAME + "=?");
				}
				selectionArgsList.add(new String[] { entity.getName() });
				ContentValues contentValues = new ContentValues();
				// Only the modify time is written, so name, URLs, size and type of existing rows
				// stay as they were.
				contentValues.put(ExpressionColumns.MODIFY_TIME, entity.getModifyTime());
				values[i] = contentValues;
			}
			whereArgs = selectionSb.toString();
			DataBaseUtils.updateValue(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, whereArgs, selectionArgsList, values);
		}
	}

	/**
	 * Deletes every row whose NAME equals any listed entity's name, across all packages, because
	 * PACKAGE_ID is not part of the selection.
	 */
	public void deleteExpressionsFromDB(String userId, List<ExpressionUnionDaoEntity> entities) {
		StringBuilder selectionSb = new StringBuilder();
		if(entities != null && entities.size() > 0) {
			String[] selectionArgs = new String[entities.size()];
			for (int i = 0; i < entities.size(); i++) {
				if (i == 0) {
					selectionSb.append(ExpressionColumns.NAME + "=?");
				} else {
					selectionSb.append(" or ");
					selectionSb.append(ExpressionColumns.NAME + "=?");
				}
				selectionArgs[i] = entities.get(i).getName();
			}
			DataBaseUtils.deleteValue(SysUtil.getApplication(), ExpressionUnion.CONTENT_URI, userId, selectionSb.toString(), selectionArgs);
		}
	}

	protected interface ExpressionColumns {
		public static final String ID = "ID";// 表情的ID，自增长
        public static final String PACKAGE_ID = "PACKAGE_ID"; //表情分组ID
        public static final String NAME = "NAME";
		public static final String ORIGINAL_URL = "ORIGINAL_URL";
		public static final String PREVIEW_URL = "PREVIEW_URL";
		public static final String WIDTH = "WIDTH";
		public static final String HEIGHT = "HEIGHT";
		public static final String MINE_TYPE = "MINE_TYPE";
		public static final String MODIFY_TIME = "MODIFY_TIME";
	}

	/**
	 * Holds the table name and content URI shared by the DAO; the URI is the provider authority
	 * with the table name appended as its path.
	 */
	public static final class ExpressionUnion implements ExpressionColumns,
			ProviderConstract.WXBaseColumns {
		public static final String TABLE_NAME = "ExpressionUnion";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				WXProvider.AUTHORITY_URI, TABLE_NAME);

		/**
		 * Private so the holder is never instantiated; only its constants are used.
		 */
		private ExpressionUnion() {
		}
	}

}
