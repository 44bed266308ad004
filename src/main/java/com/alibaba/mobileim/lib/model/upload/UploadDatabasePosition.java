/*
 * Stores resume points for chunked uploads in the current user's position table through
 * DataBaseUtils. fetchPosition finds the newest row for a file's absolute path, and savePosition
 * inserts a row with a creation time. updatePosition rewrites the rows matched by path, and
 * deletePosition removes the rows matched by server file id. toValues supplies the shared columns
 * and stamps the modified time on every write.
 */
package com.alibaba.mobileim.lib.model.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.Position;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.PositionConstract;

import java.io.File;

/**
 * 分块上传的断点记录，存在账号数据库的 position 表里：文件路径 -> 服务端文件id、已传块序号和偏移
 */
public class UploadDatabasePosition implements ChunkPosition {
    /**
     * Column names of the position table; they must match the table that PositionConstract
     * describes.
     */
    private static final String PATH = "path";
    private static final String FILE_ID = "file_id";
    private static final String POSITION = "position";
    private static final String BLOCK_ORDER = "block_order";
    private static final String GMT_CREATE = "gmt_create";
    private static final String GMT_MODIFIED = "gmt_modified";

    private final Context mContext;
    private final String mUserId;

    public UploadDatabasePosition(Context context, String userId) {
        mContext = context;
        mUserId = userId;
    }

    @Override
    public Position fetchPosition(File file) {
        // Rows are ordered by _id descending, so when several rows share a path, the most recently
        // inserted one is read.
        Cursor cursor = DataBaseUtils.doContentResolverQueryWrapper(mContext,
                PositionConstract.WQPosition.CONTENT_URI, mUserId,
                new String[]{"_id", PATH, FILE_ID, POSITION, BLOCK_ORDER}, PATH + "=?",
                new String[]{file.getAbsolutePath()}, "_id desc");
        // A null cursor or an empty result means no saved point, and null is returned.
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Position pos = new Position();
            // Indexes 0 to 4 follow the order of the projection above.
            pos.id = cursor.getInt(0);
            pos.filePath = cursor.getString(1);
            pos.fileId = cursor.getString(2);
            pos.position = cursor.getLong(3);
            pos.blockOrder = cursor.getInt(4);
            return pos;
        } finally {
            // Closed in finally so that every return path releases the cursor.
            cursor.close();
        }
    }

    @Override
    public boolean savePosition(Position position) {
        ContentValues values = toValues(position);
        // The creation time is set only here; updates through toValues change only the modified
        // time.
        values.put(GMT_CREATE, System.currentTimeMillis());
        DataBaseUtils.insertValue(mContext, PositionConstract.WQPosition.CONTENT_URI, mUserId, values, true);
        // Returns true whatever the insert did.
        return true;
    }

    @Override
    public boolean updatePosition(Position position) {
        // Every row with this file path is updated, not only the newest one.
        DataBaseUtils.updateValue(mContext, PositionConstract.WQPosition.CONTENT_URI, mUserId, PATH + "=?",
                new String[]{position.filePath}, toValues(position), true);
        return true;
    }

    @Override
    public boolean deletePosition(String pid) {
        // Matches rows by server file id, not by path.
        DataBaseUtils.deleteValue(mContext, PositionConstract.WQPosition.CONTENT_URI, mUserId, FILE_ID + "=?",
                new String[]{pid}, true);
        return true;
    }

    /**
     * The Position id is not written, so the database assigns _id.
     */
    private static ContentValues toValues(Position position) {
        ContentValues values = new ContentValues();
        values.put(PATH, position.filePath);
        values.put(FILE_ID, position.fileId);
        values.put(POSITION, position.position);
        values.put(BLOCK_ORDER, position.blockOrder);
        values.put(GMT_MODIFIED, System.currentTimeMillis());
        return values;
    }
}
