/*
 * Persists individual expressions of a package in the ExpressionMain table, identified by package
 * id plus md5, and keeps their shop rows, held by ExpressionShopDao, in step. The batch insert,
 * delete and update methods first change ExpressionMain through DataBaseUtils. They then pass the
 * shopEntity objects attached to the expressions to the matching ExpressionShopDao method.
 * replaceExpressionList queries which rows already exist and routes the list through update and
 * insert accordingly. The paged read loads expressions by package and then attaches shop rows by
 * expression id, and both it and isExpressionExist can exclude rows with status 3.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionShopEntity;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ExpressionMainDao implements ProviderConstract.ConstractDao {

    public final static String TABLE_NAME = "ExpressionMain";
    public final static Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.AUTHORITY_URI,
            TABLE_NAME);

    /**
     * id is an autoincrement key assigned by SQLite, so callers learn it only by querying back
     * after an insert. pid and md5 are NOT NULL, and together they identify an expression in every
     * batch method below.
     */
    private final static String DATABASE_EXPRSSSION_MAIN = new StringBuilder(256)
            .append("CREATE TABLE IF NOT EXISTS ")
            .append(TABLE_NAME).append(" (")
            .append(ExpressionMainColumns.EXPRESSION_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(ExpressionMainColumns.PACKAGE_ID).append(" INTEGER NOT NULL,")
            .append(ExpressionMainColumns.PREVIEW_PATH).append(" TEXT,")
            .append(ExpressionMainColumns.DYNAMIC_PATH).append(" TEXT,")
            .append(ExpressionMainColumns.MODIFY_TIME).append(" INTEGER,")
            .append(ExpressionMainColumns.NAME).append(" TEXT,")
            .append(ExpressionMainColumns.MD5).append(" TEXT NOT NULL,")
            .append(ExpressionMainColumns.WIDTH).append(" INTEGER,")
            .append(ExpressionMainColumns.HEIGHT).append(" INTEGER,")
            .append(ExpressionMainColumns.MINITYPE).append(" TEXT,")
            .append(ExpressionMainColumns.STATUS).append(" INTEGER);")
            .toString();

    public static interface ExpressionMainColumns {
        String EXPRESSION_ID = "id";
        String PACKAGE_ID = "pid";
        String PREVIEW_PATH = "previewPath";
        String DYNAMIC_PATH = "dynamicPath";
        String MODIFY_TIME = "modifyTime";
        String NAME = "name";
        String MD5 = "md5";
        String WIDTH = "width";
        String HEIGHT = "height";
        String MINITYPE = "mineType";
        String STATUS = "status";
    }

    /**
     * Created once per instance in the constructor and used for all shop-table writes and reads'
     * companion rows.
     */
    ExpressionShopDao expressionShopDao;

    public ExpressionMainDao() {
        expressionShopDao = new ExpressionShopDao();
    }

    @Override
    public void createTable(IYWSQLiteDatabase database) {
        // 表不存在时创建表
        database.execSQL(DATABASE_EXPRSSSION_MAIN);
    }

    @Override
    public String getDBSQL() {
        return DATABASE_EXPRSSSION_MAIN;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getType() {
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


    /**
     * Passes a modifyTime threshold of 0 and a limit of Integer.MAX_VALUE, so it returns every row
     * of the package whose modifyTime is above 0, oldest first.
     */
    public List<Expression> queryExpressionByPackageId(String userId, long packageId, boolean isQueryJustShow) {
        return queryExpressionByPackageId(userId, packageId, 0, Integer.MAX_VALUE, isQueryJustShow);
    }

    /**
     * 以pid为维度所有的表情数据
     */
    public List<Expression> queryExpressionByPackageId(String userId, long packageId, long offset, int limit, boolean isQueryJustShow) {
        // The offset argument is bound to the modifyTime > ? condition, so it acts as a time lower
        // bound rather than a row skip. Results are sorted by modifyTime ascending and cut to
        // limit rows. For example, offset 1000 with limit 20 yields up to 20 rows whose modifyTime
        // is over 1000.
        List<Expression> expressions = new ArrayList<>();
        // Maps each expression id to its loaded object, so the second query can attach shop rows
        // in a single pass.
        HashMap<Long, Expression> map = new HashMap<>();
        Cursor cursor = null, cursor2 = null;
        try {
            StringBuilder whereClause = new StringBuilder();
            whereClause.append(ExpressionMainColumns.PACKAGE_ID)
                    .append("=? and ")
                    .append(ExpressionMainColumns.MODIFY_TIME)
                    .append(">?");
            if (isQueryJustShow) {
                // 3: deleted status
                whereClause.append(" and ")
                        .append(ExpressionMainColumns.STATUS)
                        .append("!=")
                        .append(3);
            }
            // Builds the shop-table selection "expressionId in (id1,id2,...)" while the first
            // cursor is read; the ids are numbers, so they are appended without quoting.
            StringBuilder sb = new StringBuilder();
            sb.append("expressionId")
                    .append(" in (");
            // The limit rides on the sort-order argument, because the wrapper takes no separate
            // limit parameter; the clause ends in "modifyTime asc limit N".
            cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                    CONTENT_URI, userId, null, whereClause.toString(),
                    new String[]{String.valueOf(packageId), String.valueOf(offset)}, ExpressionMainColumns.MODIFY_TIME + " asc" + " limit " + limit);
            if (cursor != null && cursor.moveToFirst()) {
                Expression expression;
                do {
                    expression = new Expression(cursor);
                    sb.append(expression.getId())
                            .append(",");
                    map.put(expression.getId(), expression);
                    expressions.add(expression);
                } while (cursor.moveToNext());
            }

            //没有查到表情数据
            if (expressions.isEmpty()) {
                // Returning here also keeps the lone "(" from being stripped below, which would
                // otherwise leave "expressionId in )".
                return expressions;
            }
            //根据expressionId去shopTable查询对应的数据
            sb.deleteCharAt(sb.length() - 1)
                    .append(")");
            // By this point the trailing comma has been dropped and the list closed, so ids 5 and
            // 9 give "expressionId in (5,9)". The selection has no placeholders, hence the empty
            // argument array.
            cursor2 = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                    ExpressionShopDao.CONTENT_URI, userId, null, sb.toString(), new String[]{}, null);
            if (cursor2 != null && cursor2.moveToFirst()) {
                ExpressionShopEntity shopEntity;
                Expression expression;
                do {
                    shopEntity = new ExpressionShopEntity(cursor2);
                    // Shop rows whose expressionId is not among the loaded expressions are
                    // skipped.
                    expression = map.get(shopEntity.expressionId);
                    if (expression != null) {
                        expression.shopEntity = shopEntity;
                    }
                } while (cursor2.moveToNext());
            }


        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }

        return expressions;
    }

    /**
     * list.isEmpty() is called first, so an empty list is a no-op and a null list throws
     * NullPointerException.
     */
    public void insertExpressionList(String userId, List<Expression> list) {
        if (list.isEmpty()) return;
        HashMap<String, Expression> map = new HashMap<>();
        ContentValues[] values = new ContentValues[list.size()];
        Expression expression;
        // Builds one OR clause over the (pid, md5) pairs. For example, pid 4 with md5 values ab
        // and cd gives "(pid=4 and md5='ab') or (pid=4 and md5='cd')". appendEscapedSQLString
        // wraps each md5 in single quotes and doubles any embedded quote.
        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            expression = list.get(i);
            values[i] = expression.getContentValues();
            whereClause.append("(")
                    .append(ExpressionMainColumns.PACKAGE_ID)
                    .append("=")
                    .append(expression.getPid())
                    .append(" and ")
                    .append(ExpressionMainColumns.MD5)
                    .append("=");
            DatabaseUtils.appendEscapedSQLString(whereClause, expression.getMd5());
            whereClause.append(")");
            if (i != list.size() - 1) {
                whereClause.append(" or ");
            }
            // The map is keyed by md5 alone, so a later entry with the same md5 replaces an
            // earlier one when ids are matched back.
            map.put(expression.getMd5(), expression);
        }
        // SQLite assigns the autoincrement ids during this insert, and the Expression objects do
        // not hold them yet.
        DataBaseUtils.insertValue(IMChannel.getApplication(), CONTENT_URI,
                userId, values, true);
        String mMd5;
        List<ExpressionShopEntity> insertShopEntityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            //在本地查询一次，把对应的id捞回来
            cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                    CONTENT_URI, userId, new String[]{ExpressionMainColumns.EXPRESSION_ID, ExpressionMainColumns.MD5}, whereClause.toString(), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long tid;
                do {
                    tid = cursor.getLong(cursor.getColumnIndex(ExpressionMainColumns.EXPRESSION_ID));
                    mMd5 = cursor.getString(cursor.getColumnIndex(ExpressionMainColumns.MD5));
                    // Each returned id is copied onto the object with that md5. Shop entities are
                    // collected only for expressions found by this read-back, so the shop insert
                    // always follows the main insert and the id assignment.
                    expression = map.get(mMd5);
                    if (expression != null) {
                        //设置到entity中
                        expression.setId(tid);
                        if (expression.shopEntity != null) {
                            insertShopEntityList.add(expression.shopEntity);
                        }
                    }
                } while (cursor.moveToNext());
            }
            // This call is made even when nothing was collected, in which case it receives an
            // empty list.
            expressionShopDao.insertExpressionList(userId, insertShopEntityList);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the same (pid, md5) OR clause as insertExpressionList; an empty list returns at once.
     */
    public void deleteExpressionList(String userId, List<Expression> list) {
        if (list.isEmpty()) return;
        List<ExpressionShopEntity> deleteShopEntityList = new ArrayList<>();
        Expression expression;
        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            expression = list.get(i);
            whereClause.append("(")
                    .append(ExpressionMainColumns.PACKAGE_ID)
                    .append("=")
                    .append(expression.getPid())
                    .append(" and ")
                    .append(ExpressionMainColumns.MD5)
                    .append("=");
            DatabaseUtils.appendEscapedSQLString(whereClause, expression.getMd5());
            whereClause.append(")");
            if (i != list.size() - 1) {
                whereClause.append(" or ");
            }
            if (expression.shopEntity != null) {
                deleteShopEntityList.add(expression.shopEntity);
            }
        }
        // Main rows are deleted first. Then the shop entities attached to the given objects are
        // deleted, not shop rows read from the database.
        DataBaseUtils.deleteValue(IMChannel.getApplication(), CONTENT_URI,
                userId, whereClause.toString(), null, true);
        expressionShopDao.deleteExpressionList(userId, deleteShopEntityList);
    }

    /**
     * Deletes every expression row of the package's pid, then its shop rows. For a null package,
     * nothing is deleted.
     */
    public void deleteAllExpressionByPackageId(String userId, ExpressionPkg expressionPkg) {
        if (expressionPkg != null) {
            DataBaseUtils.deleteValue(IMChannel.getApplication(), CONTENT_URI,
                    userId, ExpressionMainColumns.PACKAGE_ID + "=?", new String[]{String.valueOf(expressionPkg.getPid())}, true);
            expressionShopDao.deleteAllExpressionByPackageId(userId, expressionPkg.shopEntity);
        }
    }

    /**
     * Each expression contributes one argument pair {pid, md5} and one ContentValues at the same
     * index. As a result, whereClauses.get(i) pairs with values[i] under the shared "pid=? and
     * md5=?" selection. An empty list returns at once.
     */
    public void updateExpressionList(String userId, List<Expression> list) {
        if (list.isEmpty()) return;
        List<ExpressionShopEntity> updateShopEntityList = new ArrayList<>();
        List<String[]> whereClauses = new ArrayList<>();
        ContentValues[] values = new ContentValues[list.size()];
        Expression expression;
        for (int i = 0; i < list.size(); i++) {
            expression = list.get(i);

            whereClauses.add(new String[]{String.valueOf(expression.getPid()), expression.getMd5()});
            values[i] = expression.getContentValues();
            if (expression.shopEntity != null) {
                updateShopEntityList.add(expression.shopEntity);
            }
        }

        // ExpressionMain is updated first, then the attached shop entities are forwarded to
        // ExpressionShopDao.
        DataBaseUtils.updateValue(IMChannel.getApplication(), CONTENT_URI, userId, ExpressionMainColumns.PACKAGE_ID + "=? and " + ExpressionMainColumns.MD5 + "=?", whereClauses, values, true);
        expressionShopDao.updateExpressionList(userId, updateShopEntityList);
    }


    /**
     * Splits the list into rows that already exist, matched by md5 and pid, and new ones. For
     * example, for A, B, C where only B is stored, B gets its stored id and is updated, while A
     * and C are inserted.
     */
    public void replaceExpressionList(String userId, List<Expression> list) {
        if (list.isEmpty()) return;
        // The LinkedHashMap keeps the input order, so the leftover insert list follows the
        // caller's order. map.remove makes each md5 match at most once.
        LinkedHashMap<String, Expression> map = new LinkedHashMap<>();
        List<Expression> insertList = new ArrayList<>();
        List<Expression> updateList = new ArrayList<>();
        Expression expression;
        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            expression = list.get(i);
            whereClause.append("(")
                    .append(ExpressionMainColumns.MD5)
                    .append("=");
            DatabaseUtils.appendEscapedSQLString(whereClause, expression.getMd5());
            whereClause.append(" and ")
                    .append(ExpressionMainColumns.PACKAGE_ID)
                    .append("=")
                    .append(expression.getPid())
                    .append(")");
            if (i != list.size() - 1) {
                whereClause.append(" or ");
            }
            map.put(expression.getMd5(), expression);
        }
        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                    CONTENT_URI, userId, new String[]{ExpressionMainColumns.EXPRESSION_ID, ExpressionMainColumns.MD5}, whereClause.toString(), new String[]{}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String mMd5;
                long tid;
                do {
                    tid = cursor.getLong(cursor.getColumnIndex(ExpressionMainColumns.EXPRESSION_ID));
                    mMd5 = cursor.getString(cursor.getColumnIndex(ExpressionMainColumns.MD5));
                    expression = map.remove(mMd5);
                    if (expression != null) {
                        expression.setId(tid);
                        updateList.add(expression);
                    }
                } while (cursor.moveToNext());
            }

            insertList.addAll(map.values());
            // Updates run before inserts; each of these calls returns at once when its list is
            // empty.
            updateExpressionList(userId, updateList);
            insertExpressionList(userId, insertList);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Returns true when at least one (md5, pid) pair in the list matches a row whose status is not
     * 3, not only when all of them do.
     */
    public boolean isExpressionExist(String userId, List<Expression> list) {
        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            whereClause.append("(");
            whereClause.append(ExpressionMainColumns.MD5)
                    .append("=");
            DatabaseUtils.appendEscapedSQLString(whereClause, list.get(i).getMd5());
            whereClause.append(" and ").append(ExpressionMainColumns.PACKAGE_ID)
                    .append("=").append(list.get(i).getPid())
                    .append(" and ").append(ExpressionMainColumns.STATUS).append("!=")
                    .append(3)
                    .append(")");
            if (i != list.size() - 1) {
                whereClause.append(" or ");
            }
        }

        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),
                    CONTENT_URI, userId, new String[]{"count(*) as count"}, whereClause.toString(), null, null);
            // count(*) is aliased as count so the value can be read by column name. A null or
            // empty cursor falls through to false.
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(cursor.getColumnIndex("count"));
                return count > 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    public void updateExpressionListRoamStatus(String userId, List<Expression> expressionList, int status) {
        // An empty list is a no-op; a null list throws NullPointerException.
        if (expressionList.isEmpty()) return;
        List<String[]> whereClauses = new ArrayList<>();
        ContentValues[] values = new ContentValues[expressionList.size()];
        Expression expression;
        for (int i = 0; i < expressionList.size(); i++) {
            expression = expressionList.get(i);

            // The caller's objects are changed in place, so each ContentValues built next already
            // carries the new status along with every other field. Shop rows are not touched by
            // this method.
            expression.setRoamStatus(status);
            whereClauses.add(new String[]{String.valueOf(expression.getPid()), expression.getMd5()});
            values[i] = expression.getContentValues();
        }

        DataBaseUtils.updateValue(IMChannel.getApplication(), CONTENT_URI, userId, ExpressionMainColumns.PACKAGE_ID + "=? and " + ExpressionMainColumns.MD5 + "=?", whereClauses, values, true);

    }

}
