package com.alibaba.mobileim.lib.model.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.mobileim.channel.upload.ChunkPosition;
import com.alibaba.mobileim.channel.upload.Position;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.File;

/**
 * 分块上传的断点记录，按账号存在各自的数据库里：文件路径 -> 服务端文件id、已传块序号和偏移
 */
public class UploadDatabasePosition implements ChunkPosition {
    private static final String TAG = "UploadDatabasePosition";
    private static final String TABLE = "upload_position";
    private static final int VERSION = 1;

    private final SQLiteOpenHelper mHelper;

    public UploadDatabasePosition(Context context, String userId) {
        mHelper = new SQLiteOpenHelper(context, "upload_position_" + userId + ".db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT, filePath TEXT, fileId TEXT,"
                        + " blockOrder INTEGER, position INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public synchronized Position fetchPosition(File file) {
        Cursor cursor = null;
        try {
            cursor = mHelper.getReadableDatabase().query(TABLE,
                    new String[]{"id", "filePath", "fileId", "blockOrder", "position"}, "filePath=?",
                    new String[]{file.getAbsolutePath()}, null, null, "id desc", "1");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Position pos = new Position();
            pos.id = cursor.getInt(0);
            pos.filePath = cursor.getString(1);
            pos.fileId = cursor.getString(2);
            pos.blockOrder = cursor.getInt(3);
            pos.position = cursor.getLong(4);
            return pos;
        } catch (RuntimeException e) {
            WxLog.w(TAG, "fetchPosition", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized boolean savePosition(Position position) {
        try {
            long id = mHelper.getWritableDatabase().insert(TABLE, null, toValues(position));
            if (id >= 0) {
                position.id = (int) id;
            }
            return id >= 0;
        } catch (RuntimeException e) {
            WxLog.w(TAG, "savePosition", e);
            return false;
        }
    }

    @Override
    public synchronized boolean updatePosition(Position position) {
        try {
            return mHelper.getWritableDatabase().update(TABLE, toValues(position), "filePath=?",
                    new String[]{position.filePath}) > 0;
        } catch (RuntimeException e) {
            WxLog.w(TAG, "updatePosition", e);
            return false;
        }
    }

    @Override
    public synchronized boolean deletePosition(String pid) {
        try {
            return mHelper.getWritableDatabase().delete(TABLE, "fileId=?", new String[]{pid}) > 0;
        } catch (RuntimeException e) {
            WxLog.w(TAG, "deletePosition", e);
            return false;
        }
    }

    private static ContentValues toValues(Position position) {
        ContentValues values = new ContentValues();
        values.put("filePath", position.filePath);
        values.put("fileId", position.fileId);
        values.put("blockOrder", position.blockOrder);
        values.put("position", position.position);
        return values;
    }
}
