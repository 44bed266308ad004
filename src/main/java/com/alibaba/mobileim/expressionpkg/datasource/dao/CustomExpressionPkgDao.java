/*
 * Stores per-user custom expression package records (package id, logo, expression count) in one
 * table that is reached through the app's content provider URI. When the provider sets up the
 * database, createTable runs the table DDL and then the index DDL. The query, delete, replace and
 * update methods each go through DataBaseUtils with CONTENT_URI and a user id, and they match rows
 * by PACKAGE_ID. The readers close their cursor in a finally block. A missing row yields a default
 * object, and an empty table yields an empty map.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.expressionpkg.base.domain.model.CustomExpressionPkg;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.wxlib.util.SysUtil;

import java.util.LinkedHashMap;

public class CustomExpressionPkgDao implements ProviderConstract.ConstractDao {

    public final static String TABLE_NAME = "CustomExpressionPkg";
    public final static Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.AUTHORITY_URI,
            TABLE_NAME);

    /**
     * PACKAGE_ID is declared UNIQUE, so the table holds at most one row per package id, and every
     * method below treats it as the row key.
     */
    private final static String DATABASE_CUSTOM_EXPRESSION_PKG = new StringBuilder(256)
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME).append(" (").append(CustomExpressionPkgColumns.PACKAGE_ID)
            .append(" INTEGER UNIQUE, ").append(CustomExpressionPkgColumns.PACKAGE_LOGO)
            .append(" TEXT, ").append(CustomExpressionPkgColumns.EXPRESSION_COUNT).append(" LONG);")
            .toString();

    /**
     * Both statements use IF NOT EXISTS, so calling createTable again on an existing database does
     * not fail on the table or the index.
     */
    private final String[] INDEX_EXPRESSION = {
            "create index if not exists index_expressionUnionId " +
                    "on "+TABLE_NAME+"(" + CustomExpressionPkgColumns.PACKAGE_ID + ")"
    };

    @Override
    public void createTable(IYWSQLiteDatabase database) {
        // 表不存在时创建表
        database.execSQL(DATABASE_CUSTOM_EXPRESSION_PKG);

        // 创建索引。加速查询
        createIndex(database);
    }

    /**
     * Runs each statement in INDEX_EXPRESSION in order; the table must already exist, which is why
     * createTable calls this only after creating it.
     */
    private void createIndex(IYWSQLiteDatabase database) {
        for (String ddl : INDEX_EXPRESSION) {
            database.execSQL(ddl);
        }
    }

    @Override
    public String getDBSQL() {
        return DATABASE_CUSTOM_EXPRESSION_PKG;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getType() {
        // By Android content-provider convention, the dir MIME type marks the result as a set of
        // rows rather than a single item.
        return "vnd.android.cursor.dir/" + TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public boolean isIDDao() {
        return false;
    }

    protected boolean isEntityUpdatable() {
        return true;
    }

    public interface CustomExpressionPkgColumns {
        String PACKAGE_ID = "PACKAGE_ID";
        String EXPRESSION_COUNT = "EXPRESSION_COUNT";
        String PACKAGE_LOGO = "PACKAGE_LOGO";

    }

    /**
     * If the query finds no row, the caller still gets an object built from packageId alone. A
     * null packageId throws NullPointerException at longValue before any query runs.
     */
    public CustomExpressionPkg getCustomExpressionPkg(String userId, Long packageId) {
        CustomExpressionPkg customExpressionPkg = new CustomExpressionPkg(packageId.longValue());
        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(
                    SysUtil.getApplication(), CONTENT_URI, userId, null,
                    CustomExpressionPkgColumns.PACKAGE_ID + "=?", new String[] { String.valueOf(packageId) }, null);
            // Only the first row is read; because PACKAGE_ID is unique, there is at most one
            // matching row.
            if (cursor != null && cursor.moveToFirst()) {
                customExpressionPkg = new CustomExpressionPkg(cursor);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return customExpressionPkg;
    }

    public void deleteCustomExpressionPkg(String userId, long packageId) {
        DataBaseUtils.deleteValue(SysUtil.getApplication(), CONTENT_URI, userId, CustomExpressionPkgColumns.PACKAGE_ID + "=?", new String[]{packageId + ""});
    }

    /**
     * A null package is ignored; otherwise the object's full content values are handed to
     * DataBaseUtils.replaceValue.
     */
    public void replaceCustomExpressionPkg(String userId, CustomExpressionPkg customExpressionPkg){
        if (customExpressionPkg != null) {
            DataBaseUtils.replaceValue(SysUtil.getApplication(), CONTENT_URI, userId, customExpressionPkg.getContentValues());
        }
    }


    /**
     * The row is matched by the object's own package id, not by a separate argument; a null
     * package is ignored.
     */
    public void updateCustomExpressionPkg(String userId, CustomExpressionPkg customExpressionPkg) {
        if (customExpressionPkg != null) {
            DataBaseUtils.updateValue(SysUtil.getApplication(), CONTENT_URI,
                    userId, CustomExpressionPkgColumns.PACKAGE_ID + "=?", new String[]{String.valueOf(customExpressionPkg.getPackageId())}, customExpressionPkg.getContentValues());
        }
    }

    /**
     * 返回表情包的信息和对应的logo
     */
    public LinkedHashMap<String, ExprssionPkgWithLogo> getCustomExpressionPkgList(String userId) {
        // Rows come back in ascending PACKAGE_ID order and the LinkedHashMap keeps that order,
        // keyed by the id as a string. For example, stored ids 9 and 3 give keys "3" then "9".
        // Only the id and logo columns are read; EXPRESSION_COUNT is not.
        LinkedHashMap<String, ExprssionPkgWithLogo> expressionPkgs = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(
                    SysUtil.getApplication(), CONTENT_URI, userId, null, null,
                    null, CustomExpressionPkgColumns.PACKAGE_ID + " asc");
            // A null cursor skips the loop, so the method returns an empty map.
            while (cursor != null && cursor.moveToNext()) {
                ExprssionPkgWithLogo expressionPkg = new ExprssionPkgWithLogo();
                //获取自定义表情包的id
                long expressionPkgId = cursor.getLong(cursor.getColumnIndex(CustomExpressionPkgColumns.PACKAGE_ID));
                expressionPkg.packageId = expressionPkgId;
                //获取自定义表情包logo
                String logo = cursor.getString(cursor.getColumnIndex(CustomExpressionPkgColumns.PACKAGE_LOGO));
                expressionPkg.logo = logo;
                expressionPkgs.put(expressionPkgId + "", expressionPkg);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return expressionPkgs;
    }

}
