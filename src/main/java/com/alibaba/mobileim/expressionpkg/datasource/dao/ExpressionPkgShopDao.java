/*
 * Stores shop metadata for expression packages in a provider table at CONTENT_URI, holding at most
 * one row for each package id. Each write method turns a list of ExpressionPkgShopEntity objects
 * into ContentValues and hands them to DataBaseUtils as one batch, as an insert, a replace, or an
 * update keyed by packageId; delete removes a single entity by packageId. ExpressionPkgMainDao
 * calls these after handling its own rows and reads this table directly through CONTENT_URI and
 * the column names.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkgShopEntity;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情包商城表操作
 */
public class ExpressionPkgShopDao implements ProviderConstract.ConstractDao {
    public static final String TABLE_NAME = "ExpressionPkgShop";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            WXProvider.AUTHORITY_URI, TABLE_NAME);

    @Override
    public void createTable(IYWSQLiteDatabase db) {
        // IF NOT EXISTS makes repeated calls harmless.
        db.execSQL(DATABASE_EXPRSSSION_PKG_SHOP);
    }

    @Override
    public String getDBSQL() {
        return DATABASE_EXPRSSSION_PKG_SHOP;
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
    public String getType() {
        return "vnd.android.cursor.dir/" + TABLE_NAME;
    }

    @Override
    public boolean isIDDao() {
        return false;
    }

    /**
     * packageId is UNIQUE but not a primary key; it holds the pid of the matching row in the
     * package table, which is used to join the two.
     */
    private static final String DATABASE_EXPRSSSION_PKG_SHOP = new StringBuilder(
            256).append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
            .append(ExpressionPkgShopColumns.PACKAGE_ID).append(" INTEGER UNIQUE, ")
            .append(ExpressionPkgShopColumns.SHOP_ID).append(" INTEGER,")
            .append(ExpressionPkgShopColumns.TITLE).append(" TEXT,")
            .append(ExpressionPkgShopColumns.SIZE).append(" INTEGER,")
            .append(ExpressionPkgShopColumns.PRICE).append(" INTEGER,")
            .append(ExpressionPkgShopColumns.DESCRIPTION).append(" TEXT,")
            .append(ExpressionPkgShopColumns.BANNER_URL).append(" TEXT,")
            .append(ExpressionPkgShopColumns.DOWNLOAD_URL).append(" TEXT,")
            .append(ExpressionPkgShopColumns.START_GMT_CREATE).append(" INTEGER,")
            .append(ExpressionPkgShopColumns.STATUS).append(" INTEGER);")
            .toString();

    public interface ExpressionPkgShopColumns {
        public static final String PACKAGE_ID = "packageId";

        public static final String SHOP_ID = "shopId";

        public static final String TITLE = "title";

        public static final String SIZE = "size";

        public static final String PRICE = "price";

        public static final String DESCRIPTION = "description";

        public static final String BANNER_URL = "bannerUrl";

        public static final String DOWNLOAD_URL = "downloadUrl";

        public static final String START_GMT_CREATE = "startGmtCreate";

        public static final String STATUS = "status";
    }

    /**
     * list must be non-null; an empty list returns without touching the database.
     */
    public void insertExpressionPkgList(String userId, List<ExpressionPkgShopEntity> list) {
        if (list.isEmpty()) return;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ExpressionPkgShopEntity shopEntity = list.get(i);
            values[i] = shopEntity.getContentValues();
        }
        DataBaseUtils.insertValue(IMChannel.getApplication(),CONTENT_URI, userId, values, true);
    }

    /**
     * Builds the values exactly as insert does; the only difference is that they go to
     * DataBaseUtils.replaceValue.
     */
    public void replaceExpressionPkgList(String userId, List<ExpressionPkgShopEntity> list) {
        if (list.isEmpty()) return;
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ExpressionPkgShopEntity shopEntity = list.get(i);
            values[i] = shopEntity.getContentValues();
        }
        DataBaseUtils.replaceValue(IMChannel.getApplication(),CONTENT_URI, userId, values, true);
    }

    public void updateExpressionPkgList(String userId, List<ExpressionPkgShopEntity> list) {
        if (list.isEmpty()) return;
        List<String[]> whereArgs = new ArrayList<String[]>();
        ContentValues[] values = new ContentValues[list.size()];
        // Each entity is matched by its own pid, and argument i is paired with values[i], so the
        // two lists stay in the same order.
        for (int i = 0; i < list.size(); i++) {
            ExpressionPkgShopEntity shopEntity = list.get(i);
            String packageIdStr = String.valueOf(shopEntity.pid);
            whereArgs.add(new String[] { packageIdStr });
            values[i] = shopEntity.getContentValues();
        }
        DataBaseUtils.updateValue(IMChannel.getApplication(),CONTENT_URI, userId, ExpressionPkgShopColumns.PACKAGE_ID + "=?", whereArgs, values, true);
    }

    public void deleteExpressionPkg(String userId, ExpressionPkgShopEntity shopEntity) {
        // A null entity is a no-op, so callers can pass a package's shopEntity without checking it
        // first.
        if (shopEntity == null) return;
        DataBaseUtils.deleteValue(IMChannel.getApplication(),CONTENT_URI, userId, ExpressionPkgShopColumns.PACKAGE_ID + "=?", new String[] { String.valueOf(shopEntity.pid) }, true);
    }
}
