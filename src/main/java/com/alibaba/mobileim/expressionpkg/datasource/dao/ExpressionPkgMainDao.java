/*
 * Stores each user's custom expression-package rows through a content provider at CONTENT_URI and
 * keeps two related tables in step: per-expression rows through ExpressionMainDao and shop
 * metadata through ExpressionPkgShopDao, both linked by the package id. Every read goes through
 * one general query that filters by modify time, and optionally by package id and status, then
 * attaches expression lists and shop entities found by a second IN query. Writes match packages by
 * roamId, which the schema makes unique. An insert writes the rows, reads back the pids SQLite
 * assigned, stamps them on the child expressions and then inserts those children. A replace splits
 * its input into existing rows, which are updated and given roam status 2, and new rows, which are
 * inserted. Deletes remove child rows before package rows.
 */
package com.alibaba.mobileim.expressionpkg.datasource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkgShopEntity;
import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义表情包条目表操作
 */
public class ExpressionPkgMainDao implements ProviderConstract.ConstractDao {
    /**
     * Table name, also used as the last path segment of CONTENT_URI and as the suffix of the MIME
     * type from getType.
     */
    public static final String TABLE_NAME = "ExpressionPkgMain";

    /**
     * Every query, insert, update and delete in this class goes through this URI, always passed to
     * DataBaseUtils together with userId.
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            WXProvider.AUTHORITY_URI, TABLE_NAME);

    // 不限定 packageId
    private static final long ALL_PACKAGES = 2147483647L;

    /**
     * Helper DAOs for child rows; each instance creates its own pair, and neither holds state that
     * this class uses.
     */
    private ExpressionMainDao expressionMainDao = new ExpressionMainDao();
    private ExpressionPkgShopDao expressionPkgShopDao = new ExpressionPkgShopDao();

    @Override
    public void createTable(IYWSQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS makes repeated calls harmless.
        db.execSQL(DATABASE_EXPRSSSION_PKG_MAIN);
    }

    @Override
    public String getDBSQL() {
        return DATABASE_EXPRSSSION_PKG_MAIN;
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
     * pid is an AUTOINCREMENT primary key assigned by SQLite, so a newly inserted package learns
     * its pid only by reading it back. roamId is UNIQUE NOT NULL, which is why insert and replace
     * look rows up by roamId.
     */
    private static final String DATABASE_EXPRSSSION_PKG_MAIN = new StringBuilder(
            256).append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
            .append(ExpressionPkgMainColumns.PACKAGE_ID)
            .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
            .append(ExpressionPkgMainColumns.USER_ID).append(" TEXT,")
            .append(ExpressionPkgMainColumns.EXPRESSION_COUNT).append(" INTEGER,")
            .append(ExpressionPkgMainColumns.MODIFY_TIME).append(" INTEGER,")
            .append(ExpressionPkgMainColumns.LOGO_URL).append(" TEXT,")
            .append(ExpressionPkgMainColumns.NAME).append(" TEXT,")
            .append(ExpressionPkgMainColumns.ROAM_ID).append(" TEXT UNIQUE NOT NULL,")
            .append(ExpressionPkgMainColumns.STATUS).append(" INTEGER);").toString();

    /**
     * The package id column here is named "pid", while the shop table names its matching column
     * "packageId".
     */
    public interface ExpressionPkgMainColumns {
        public static final String PACKAGE_ID = "pid";

        public static final String USER_ID = "userId";

        public static final String EXPRESSION_COUNT = "expressionCount";

        public static final String MODIFY_TIME = "modifyTime";

        public static final String LOGO_URL = "logoUrl";

        public static final String NAME = "name";

        public static final String ROAM_ID = "roamId";
        public static final String STATUS = "status";
    }

    /**
     * Returns all packages with modifyTime > 0, up to Integer.MAX_VALUE rows, without expression
     * lists and without the status filter. The siblings below differ only in the needList and
     * isNorscreenPkgOnly flags.
     */
    public List<ExpressionPkg> queryAllPackagesWithoutList(String userId) {
        return queryAllPackages(userId, ALL_PACKAGES, true, 0, Integer.MAX_VALUE,
                false, false);
    }

    /**
     * Same as above, but rows with status 3 are excluded.
     */
    public List<ExpressionPkg> queryAllLocalPackagesWithoutList(String userId) {
        return queryAllPackages(userId, ALL_PACKAGES, true, 0, Integer.MAX_VALUE,
                false, true);
    }

    /**
     * Fills each package's expressionList, which costs one extra query per package.
     */
    public List<ExpressionPkg> queryAllPackages(String userId) {
        return queryAllPackages(userId, ALL_PACKAGES, true, 0, Integer.MAX_VALUE,
                true, false);
    }

    public List<ExpressionPkg> queryAllLocalPackages(String userId) {
        return queryAllPackages(userId, ALL_PACKAGES, true, 0, Integer.MAX_VALUE,
                true, true);
    }

    /**
     * Incremental read: only rows modified strictly after lastModifyTime, oldest first, at most
     * limit rows. The caller can pass the last row's modifyTime as the next lastModifyTime to page
     * forward.
     */
    public List<ExpressionPkg> queryAllPackages(String userId, long lastModifyTime, int limit) {
        return queryAllPackages(userId, ALL_PACKAGES, true, lastModifyTime, limit,
                true, false);
    }

    public List<ExpressionPkg> queryAllLocalPackages(String userId, long lastModifyTime, int limit) {
        return queryAllPackages(userId, ALL_PACKAGES, true, lastModifyTime, limit,
                true, true);
    }

    /**
     * id must be non-null, because longValue is called on it. The query still requires modifyTime
     * > 0, so a row whose modifyTime is 0 or less is not found. Returns null both when no row
     * matches and when the query failed.
     */
    public ExpressionPkg queryPackageById(String userId, Long id) {
        List<ExpressionPkg> pkgs = queryAllPackages(userId, id.longValue(), true, 0, Integer.MAX_VALUE,
                true, false);
        if (pkgs != null && !pkgs.isEmpty()) {
            return pkgs.get(0);
        }
        return null;
    }

    public ExpressionPkg queryLocalPackageById(String userId, Long id) {
        List<ExpressionPkg> pkgs = queryAllPackages(userId, id.longValue(), true, 0, Integer.MAX_VALUE,
                true, true);
        if (pkgs != null && !pkgs.isEmpty()) {
            return pkgs.get(0);
        }
        return null;
    }

    public ExpressionPkg queryPackageByIdWithoutList(String userId, Long id) {
        List<ExpressionPkg> pkgs = queryAllPackages(userId, id.longValue(), true, 0, Integer.MAX_VALUE,
                false, false);
        if (pkgs != null && !pkgs.isEmpty()) {
            return pkgs.get(0);
        }
        return null;
    }

    public ExpressionPkg queryLocalPackageByIdWithoutList(String userId, Long id) {
        List<ExpressionPkg> pkgs = queryAllPackages(userId, id.longValue(), true, 0, Integer.MAX_VALUE,
                false, true);
        if (pkgs != null && !pkgs.isEmpty()) {
            return pkgs.get(0);
        }
        return null;
    }

    /**
     * Returns the packages in ascending modifyTime order, an empty list when nothing matches, or
     * null if anything throws. isAfter picks > or <= against lastModifyTime; packageId
     * ALL_PACKAGES means no pid filter.
     */
    public List<ExpressionPkg> queryAllPackages(String userId, long packageId, boolean isAfter,
                                                long lastModifyTime, int limit, boolean needList, boolean isNorscreenPkgOnly) {
        List<ExpressionPkg> result = new ArrayList<ExpressionPkg>();
        Map<Long, ExpressionPkg> pkgMap = new LinkedHashMap<Long, ExpressionPkg>();
        Cursor pkgCursor = null, shopCursor = null;
        try {
            StringBuilder builder = new StringBuilder();
            if (isAfter) {
                builder.append(ExpressionPkgMainColumns.MODIFY_TIME).append(">?");
            } else {
                builder.append(ExpressionPkgMainColumns.MODIFY_TIME).append("<=?");
            }
            // The pid goes into the SQL as a numeric literal, so only lastModifyTime needs a bound
            // argument.
            if (packageId != ALL_PACKAGES) {
                builder.append(" and ").append(ExpressionPkgMainColumns.PACKAGE_ID).append("=").append(packageId);
            }
            if (isNorscreenPkgOnly) {
                // 排除状态为 3 的表情包
                builder.append(" and ").append(ExpressionPkgMainColumns.STATUS)
                        .append("!=").append(3);
            }
            String lastModifyTimeStr = String.valueOf(lastModifyTime);
            // The limit rides on the sort clause. For example, limit 20 gives "modifyTime asc
            // limit 20".
            pkgCursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),CONTENT_URI, userId, null,
                    builder.toString(), new String[] { lastModifyTimeStr }, ExpressionPkgMainColumns.MODIFY_TIME + " asc limit " + limit);
            // The same builder is reused to collect the pids for the shop-table IN clause.
            builder.setLength(0);
            builder.append(ExpressionPkgShopDao.ExpressionPkgShopColumns.PACKAGE_ID).append(" in (");
            if (pkgCursor != null && pkgCursor.moveToFirst()) {
                do {
                    // pkgMap is a LinkedHashMap, so it keeps the cursor's ascending modify-time
                    // order; pid is the primary key, so no entry is overwritten.
                    ExpressionPkg pkg = new ExpressionPkg(pkgCursor);
                    builder.append(pkg.getPid()).append(",");
                    pkgMap.put(pkg.getPid(), pkg);
                    if (needList) {
                        pkg.expressionList.addAll(expressionMainDao.queryExpressionByPackageId(userId, pkg.getPid(),
                                isNorscreenPkgOnly));
                    }
                } while (pkgCursor.moveToNext());
            }

            // Returning here avoids building an empty "in ()" clause.
            if (pkgMap.isEmpty()) {
                return result;
            }
            // For example, pids 5 and 9 give "packageId in (5,9)".
            builder.deleteCharAt(builder.length() - 1).append(")"); // 删除最后一个逗号并加上后括号
            shopCursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),ExpressionPkgShopDao.CONTENT_URI,
                    userId, null, builder.toString(), new String[] {},
                    null);
            if (shopCursor != null && shopCursor.moveToFirst()) {
                do {
                    ExpressionPkgShopEntity shopEntity = new ExpressionPkgShopEntity(shopCursor);
                    // Shop rows whose pid was not returned by the first query are ignored, and
                    // packages without a shop row keep a null shopEntity.
                    ExpressionPkg pkg = pkgMap.get(shopEntity.pid);
                    if (pkg != null) {
                        pkg.shopEntity = shopEntity;
                    }

                } while (shopCursor.moveToNext());
            }
            result.addAll(pkgMap.values());
            return result;
        } catch (Throwable e) {
            // Any failure yields null rather than a partial list, so callers must tell null apart
            // from an empty result.
            return null;
        } finally {
            // Runs on every exit, including the early empty return, so both cursors are always
            // closed.
            if (pkgCursor != null) {
                pkgCursor.close();
            }
            if (shopCursor != null) {
                shopCursor.close();
            }
        }

    }

    /**
     * pkgs must be non-null. The map is keyed by roamId, so when two input packages share a roamId
     * only the last one receives a pid and has its children inserted.
     */
    public void insertExpressionPkgList(String userId, List<ExpressionPkg> pkgs) {
        if (pkgs.isEmpty()) {
            return;
        }
        Map<String, ExpressionPkg> map = new HashMap<String, ExpressionPkg>();
        ContentValues[] values = new ContentValues[pkgs.size()];
        StringBuilder builder = new StringBuilder();
        List<ExpressionPkgShopEntity> shopEntityList = new ArrayList<ExpressionPkgShopEntity>();
        for (int i = 0; i < pkgs.size(); i++) {
            ExpressionPkg pkg = pkgs.get(i);
            // The values are built before the pid is known, so the database assigns it.
            values[i] = pkg.getContentValues();
            // 单引号转义
            builder.append("(").append(ExpressionPkgMainColumns.ROAM_ID)
                    .append("='").append(String.valueOf(pkg.getRoamId()).replace("'", "''"));
            builder.append("')");
            if (i != pkgs.size() - 1) {
                builder.append(" or ");
            }
            map.put(pkg.getRoamId(), pkg);
        }
        DataBaseUtils.insertValue(IMChannel.getApplication(),CONTENT_URI, userId, values, true);
        Cursor cursor = null;
        try {
            // Reads back the pid of every row whose roamId was in the input, including rows that
            // already existed, so each matched package gets its stored pid.
            cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),CONTENT_URI, userId, new String[] {
                    ExpressionPkgMainColumns.PACKAGE_ID, ExpressionPkgMainColumns.ROAM_ID }, builder.toString(),
                    new String[] {}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long pid = cursor.getLong(cursor.getColumnIndex(ExpressionPkgMainColumns.PACKAGE_ID));
                    String roamId = cursor.getString(cursor.getColumnIndex(ExpressionPkgMainColumns.ROAM_ID));
                    ExpressionPkg resultPkg = map.get(roamId);
                    if (resultPkg != null) {
                        // The pid is copied onto the package and onto each of its expressions, so
                        // the child rows reference the stored package row.
                        resultPkg.setPid(pid);
                        if (resultPkg.shopEntity != null) {
                            shopEntityList.add(resultPkg.shopEntity);
                        }
                        for (int i = 0; i < resultPkg.expressionList.size(); i++) {
                            resultPkg.expressionList.get(i).setPid(pid);
                        }
                        expressionMainDao.insertExpressionList(userId, resultPkg.expressionList);
                    }

                } while (cursor.moveToNext());
            }
            // Shop entities are collected during the loop and inserted in one batch after all
            // packages have their pids.
            expressionPkgShopDao.insertExpressionPkgList(userId, shopEntityList);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * pkgList must be non-null. The map is keyed by roamId, so each input roamId either matches a
     * stored row or is treated as new.
     */
    public void replaceExpressionPkgList(String userId, List<ExpressionPkg> pkgList) {
        if (pkgList.isEmpty()) {
            return;
        }
        Map<String, ExpressionPkg> map = new LinkedHashMap<String, ExpressionPkg>();
        List<ExpressionPkg> insertList = new ArrayList<ExpressionPkg>();
        List<ExpressionPkg> needUpdateList = new ArrayList<ExpressionPkg>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pkgList.size(); i++) {
            ExpressionPkg pkg = pkgList.get(i);
            // 单引号转义
            builder.append("(").append(ExpressionPkgMainColumns.ROAM_ID).append("='")
                    .append(String.valueOf(pkg.getRoamId()).replace("'", "''"));
            builder.append("')");
            if (i != pkgList.size() - 1) {
                builder.append(" or ");
            }
            map.put(pkg.getRoamId(), pkg);
        }
        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(IMChannel.getApplication(),CONTENT_URI, userId, new String[] {
                    ExpressionPkgMainColumns.PACKAGE_ID, ExpressionPkgMainColumns.ROAM_ID }, builder.toString(),
                    new String[] {}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long pid = cursor.getLong(cursor.getColumnIndex(ExpressionPkgMainColumns.PACKAGE_ID));
                    String roamId = cursor.getString(cursor.getColumnIndex(ExpressionPkgMainColumns.ROAM_ID));
                    // remove takes matched entries out of the map, so after the loop the map holds
                    // only roamIds that have no stored row.
                    ExpressionPkg pkg = map.remove(roamId);
                    if (pkg != null) {
                        pkg.setPid(pid);
                        for (int i = 0; i < pkg.expressionList.size(); i++) {
                            pkg.expressionList.get(i).setPid(pid);
                        }
                        needUpdateList.add(pkg);
                    }

                } while (cursor.moveToNext());
            }
            insertList.addAll(map.values());
            // The order matters: existing rows are updated first, then set to roam status 2
            // together with their expressions, and only then are the unmatched packages inserted.
            updateExpressionPkgList(userId, needUpdateList);
            updateExpressionPkgListRoamStatus(userId, needUpdateList, 2);
            insertExpressionPkgList(userId, insertList);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 按 packageId 或 roamId 更新表情包
    public void updateExpressionPkgList(String userId, List<ExpressionPkg> pkgs) {
        if (pkgs.isEmpty()) {
            return;
        }
        // Each package matches by pid or by roamId, so a package whose pid is not yet set is still
        // found through its roamId.
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(").append(ExpressionPkgMainColumns.PACKAGE_ID).append("=?")
                .append(" or ").append(ExpressionPkgMainColumns.ROAM_ID)
                .append("=?").append(")");
        List<String[]> whereArgs = new ArrayList<String[]>();
        ContentValues[] values = new ContentValues[pkgs.size()];
        List<ExpressionPkgShopEntity> shopList = new ArrayList<ExpressionPkgShopEntity>();
        for (int i = 0; i < pkgs.size(); i++) {
            ExpressionPkg pkg = pkgs.get(i);
            String packageIdStr = String.valueOf(pkg.getPid());
            // whereArgs and values are built in the same order, so entry i of each belongs to
            // package i.
            whereArgs.add(new String[] { packageIdStr, pkg.getRoamId() });
            values[i] = pkg.getContentValues();
            if (pkg.shopEntity != null) {
                shopList.add(pkg.shopEntity);
            }
        }
        DataBaseUtils.updateValue(IMChannel.getApplication(),CONTENT_URI, userId, whereClause.toString(), whereArgs, values, true);
        // Shop rows are updated separately, keyed by their own pid; packages without a shopEntity
        // are skipped.
        expressionPkgShopDao.updateExpressionPkgList(userId, shopList);
    }

    public void deleteAllExpressionPkg(String userId) {
        // Clears the package, package-shop, expression and expression-shop tables for this user,
        // with no filter on any of them.
        DataBaseUtils.deleteValue(IMChannel.getApplication(),CONTENT_URI, userId, null, null, true);
        DataBaseUtils.deleteValue(IMChannel.getApplication(),ExpressionPkgShopDao.CONTENT_URI, userId, null, null, true);
        DataBaseUtils.deleteValue(IMChannel.getApplication(),ExpressionMainDao.CONTENT_URI, userId, null, null, true);
        DataBaseUtils.deleteValue(IMChannel.getApplication(),ExpressionShopDao.CONTENT_URI, userId, null, null, true);
    }

    public void deleteExpressionPkgList(String userId, List<ExpressionPkg> pkgs) {
        // pkgs must be non-null.
        if (pkgs.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pkgs.size(); i++) {
            ExpressionPkg pkg = pkgs.get(i);
            // pid 为 1、2 的内置表情包不删除
            if (pkg.getPid() == 1L
                    || pkg.getPid() == 2L) {
                continue;
            }
            // Clauses are joined with "or", so one delete removes every listed package.
            if (builder.length() > 0) {
                builder.append(" or ");
            }
            // 单引号转义
            builder.append("(").append(ExpressionPkgMainColumns.PACKAGE_ID)
                    .append("=").append(pkg.getPid()).append(" or ");
            builder.append(ExpressionPkgMainColumns.ROAM_ID).append("='")
                    .append(String.valueOf(pkg.getRoamId()).replace("'", "''"));
            builder.append("')");
            // The child expression and shop rows of each package are deleted inside the loop,
            // before the package rows themselves.
            expressionMainDao.deleteAllExpressionByPackageId(userId, pkg);
            expressionPkgShopDao.deleteExpressionPkg(userId, pkg.shopEntity);
        }
        // If every package was skipped as pid 1 or 2, nothing is deleted from this table.
        if (builder.length() == 0) {
            return;
        }
        DataBaseUtils.deleteValue(IMChannel.getApplication(),CONTENT_URI, userId, builder.toString(), null, true);
    }

    /**
     * The status is set on the caller's objects in place. The full content values of each package
     * are then written, keyed by pid, and the same status is passed on to its expressions.
     */
    public void updateExpressionPkgListRoamStatus(String userId, List<ExpressionPkg> pkgs, int status) {
        if (pkgs.isEmpty()) {
            return;
        }
        List<String[]> whereArgs = new ArrayList<String[]>();
        ContentValues[] values = new ContentValues[pkgs.size()];
        for (int i = 0; i < pkgs.size(); i++) {
            ExpressionPkg pkg = pkgs.get(i);
            pkg.setRoamStatus(status);
            String packageIdStr = String.valueOf(pkg.getPid());
            whereArgs.add(new String[] { packageIdStr });
            values[i] = pkg.getContentValues();
            expressionMainDao.updateExpressionListRoamStatus(userId, pkg.expressionList, status);
        }
        DataBaseUtils.updateValue(IMChannel.getApplication(),CONTENT_URI, userId, ExpressionPkgMainColumns.PACKAGE_ID + "=?",
                whereArgs, values, true);

    }

}
