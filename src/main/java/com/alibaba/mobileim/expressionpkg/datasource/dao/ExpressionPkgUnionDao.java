/*
 * Defines the ExpressionPkgUnion table, with an id and text KEY and VALUE columns, plus the
 * provider metadata the app's content provider uses to reach it. Reads go through the content
 * resolver, not a direct database handle. getExpressionPkgUnionDaoEntitysFromDB queries one
 * account's rows by KEY and wraps each row as an ExpressionPkgUnionDaoEntity that keeps only
 * VALUE.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包的键值记录Dao类：每个账号按键（如 USER_EXPRESSION_PKGS）存一段 JSON
 */
public class ExpressionPkgUnionDao implements ProviderConstract.ConstractDao {

    public static final String TABLE_NAME = "ExpressionPkgUnion";

    /**
     * The table's URI under the shared provider authority; the query below uses it.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.AUTHORITY_URI, TABLE_NAME);

    interface ExpressionPkgUnionColumns {
        String ID = "ID";
        String KEY = "KEY";
        String VALUE = "VALUE";
    }

    /**
     * ID autoincrements, so ordering by ID gives insertion order. KEY has no unique constraint, so
     * one key can have several rows.
     */
    private static final String DATABASE_EXPRESSION_PKG_UNION = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + ExpressionPkgUnionColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + ExpressionPkgUnionColumns.KEY + " TEXT,"
            + ExpressionPkgUnionColumns.VALUE + " TEXT);";

    @Override
    public String getDBSQL() {
        return DATABASE_EXPRESSION_PKG_UNION;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public boolean isIDDao() {
        return false;
    }

    @Override
    public String getType() {
        return "vnd.android.cursor.dir/" + TABLE_NAME;
    }

    @Override
    public void createTable(IYWSQLiteDatabase database) {
        // CREATE TABLE IF NOT EXISTS lets this run again on a database that already has the table.
        database.execSQL(DATABASE_EXPRESSION_PKG_UNION);
    }

    /**
     * 账号 userId 在键 key 下的记录，按写入先后；没有时为空列表
     */
    public List<ExpressionPkgUnionDaoEntity> getExpressionPkgUnionDaoEntitysFromDB(String userId, String key) {
        List<ExpressionPkgUnionDaoEntity> entities = new ArrayList<ExpressionPkgUnionDaoEntity>();
        Cursor cursor = null;
        try {
            // userId is handed to the wrapper to limit the query to one account. The key is bound
            // as a selection argument, not concatenated into the SQL, and rows come back in
            // ascending ID order.
            cursor = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.getApplication(), CONTENT_URI, userId, null,
                    ExpressionPkgUnionColumns.KEY + "=?", new String[]{key}, ExpressionPkgUnionColumns.ID + " asc");
            // moveToFirst is false on an empty result, so the method returns an empty list instead
            // of reading a row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    entities.add(new ExpressionPkgUnionDaoEntity(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed even if building an entity throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return entities;
    }
}
