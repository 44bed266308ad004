/*
 * Defines the FileTransferUnion key/value table, which is reached through a content provider URI.
 * createTable issues the CREATE TABLE statement and then the index. Reads query by KEY through
 * DataBaseUtils with a long user id and map each row into a FileTransferUnionDaoEntity. Writes
 * hand an entity's ContentValues to DataBaseUtils.replaceValue under the same URI and user id.
 */
package com.alibaba.mobileim.filetransfer.datasource.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.mobileim.gingko.model.provider.WXProvider;
import com.alibaba.mobileim.gingko.model.ywsqlite.IYWSQLiteDatabase;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.ProviderConstract;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class FileTransferUnionDao implements ProviderConstract.ConstractDao {

    /**
     * Column names shared by the CREATE statement, the index and the cursor readers, so renaming
     * one changes both the schema and the queries.
     */
    protected interface FileTransferListColumns {
        //表中的每一列名都是如下格式
        public static final String ID = "ID";
        public static final String KEY = "KEY";
        public static final String VALUE = "VALUE";
        public static final String TIME = "TIME";
        public static final String EXTRA = "EXTRA";

    }

    /**
     * Holds only constants and cannot be instantiated. Its URI is the provider authority with the
     * table name appended.
     */
    public static final class FileTransferUnion implements FileTransferListColumns,
            ProviderConstract.WXBaseColumns {
        public static final String TABLE_NAME = "FileTransferUnion";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(WXProvider.AUTHORITY_URI,
                TABLE_NAME);

        private FileTransferUnion() {
        }
    }

    /**
     * KEY is UNIQUE, so the table holds at most one row per key and a lookup by key matches at
     * most one row. ID autoincrements, TIME is stored as an integer, and VALUE and EXTRA are
     * stored as text.
     */
    private final static String DATABASE_FILETRANSFER_UNION = new StringBuilder(256)
            .append("CREATE TABLE IF NOT EXISTS '").append(FileTransferUnion.TABLE_NAME)
            .append("' (")
            .append("'").append(FileTransferUnion.ID).append("' INTEGER PRIMARY KEY AUTOINCREMENT ,")
            .append("'").append(FileTransferUnion.KEY).append("' TEXT UNIQUE ,")
            .append("'").append(FileTransferUnion.VALUE).append("' TEXT").append(",")
            .append("'").append(FileTransferUnion.TIME).append("' INTEGER").append(",")
            .append("'").append(FileTransferUnion.EXTRA).append("' TEXT")
            .append(");").toString();

    /**
     * Composite index on ID and then KEY. Like the table statement it uses IF NOT EXISTS, so
     * running it again is harmless.
     */
    private final String[] INDEX_FILETRANSFER = {
            new StringBuilder().append("create index if not exists ")
                    .append("index_filetransferUnionId on ")
                    .append(FileTransferUnion.TABLE_NAME).append("(").append(FileTransferUnion.ID)
                    .append(",").append(FileTransferUnion.KEY).append(")").toString(),
    };

    @Override
    public void createTable(final IYWSQLiteDatabase yWDatabase) {
        // The table must exist before its index can be created, which is why this order is fixed.
        yWDatabase.execSQL(DATABASE_FILETRANSFER_UNION);
        createIndex(yWDatabase);
    }

    private void createIndex(final IYWSQLiteDatabase yWDatabase) {
        for (String indexSQL : INDEX_FILETRANSFER) {
            yWDatabase.execSQL(indexSQL);
        }
    }

    @Override
    public Uri getContentUri() {
        return FileTransferUnion.CONTENT_URI;
    }

    @Override
    public String getDBSQL() {
        return DATABASE_FILETRANSFER_UNION;
    }

    @Override
    public String getTableName() {
        return FileTransferUnion.TABLE_NAME;
    }

    @Override
    public String getType() {
        // The dir MIME subtype marks this URI as returning a set of rows rather than a single
        // item.
        return "vnd.android.cursor.dir/FileTransferUnion";
    }

    @Override
    public boolean isIDDao() {
        return false;
    }

    /**
     * Reads columns by position, so from offset onward the cursor's columns must be in schema
     * order: ID, KEY, VALUE, TIME, EXTRA. A NULL column becomes null on the entity rather than a
     * default value.
     */
    public void readEntity(Cursor cursor, FileTransferUnionDaoEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null :cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null :cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null :cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null :cursor.getLong(offset + 3));
        entity.setExtra(cursor.isNull(offset + 4) ? null :cursor.getString(offset + 4));

    }

    /**
     * Returns an empty list, never null, when nothing matches or the query returns no cursor.
     */
    public List<FileTransferUnionDaoEntity> getFileTransferUnionDaoEntitysFromDB(String longUserId, String key) {
        List<FileTransferUnionDaoEntity> list = new ArrayList<FileTransferUnionDaoEntity>();
        Cursor cursor = null;
        try {
            cursor = DataBaseUtils.doContentResolverQueryWrapper(
                    SysUtil.getApplication(),
                    FileTransferUnion.CONTENT_URI, longUserId,
                    null,
                    FileTransferListColumns.KEY + "=?",
                    new String[]{key},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns are found by name here, so unlike readEntity this loop does not
                    // depend on the order of the projection.
                    Long id = cursor.getLong(cursor.getColumnIndex(FileTransferUnion.ID));
                    String keyLocal = cursor.getString(cursor.getColumnIndex(FileTransferUnion.KEY));
                    String value = cursor.getString(cursor.getColumnIndex(FileTransferUnion.VALUE));
                    Long time = cursor.getLong(cursor.getColumnIndex(FileTransferUnion.TIME));
                    String extra = cursor.getString(cursor.getColumnIndex(FileTransferUnion.EXTRA));
                    FileTransferUnionDaoEntity ywFileTransferUnionDaoEntity = new FileTransferUnionDaoEntity(id, keyLocal, value, time, extra);
                    list.add(ywFileTransferUnionDaoEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void replaceOrInsertValueToDB(String longUserId,FileTransferUnionDaoEntity ywFileTransferUnionDaoEntity) {
        // The entity decides which columns go into the write, and the replace uses the same URI
        // and long user id as the reads.
        ContentValues contentValues = ywFileTransferUnionDaoEntity.getContentValues();
        DataBaseUtils.replaceValue(SysUtil.getApplication(), FileTransferUnion.CONTENT_URI, longUserId, contentValues);
    }

}
