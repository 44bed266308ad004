package com.alibaba.tcms.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.alibaba.tcms.database.TcmsDataContract.XPushMsgData;

/**
 * tcms进程的数据（推送消息到达统计）
 */
public class TcmsProvider extends ContentProvider {

    /** provider 创建后为true，之前的读写直接跳过 */
    public static volatile boolean tcmsProviderInited;

    private static final String DB_NAME = "tcms.db";
    private static final int DB_VERSION = 1;
    private static final int CODE_XPUSH_MSG_DATA = 1;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(TcmsDataContract.AUTHORITY, XPushMsgData.TABLE_NAME, CODE_XPUSH_MSG_DATA);
    }

    private SQLiteOpenHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + XPushMsgData.TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "recordId INTEGER,"
                    + "appKey TEXT,"
                    + "xpushVersion TEXT,"
                    + "powerOnOffDuration TEXT,"
                    + "networkOnOffDuration TEXT,"
                    + "tcmsAliveOnOff TEXT,"
                    + "tcmsConnectOnOff TEXT,"
                    + "latestTime INTEGER,"
                    + "msgTotalCount INTEGER,"
                    + "msgToAppCount INTEGER,"
                    + "msgTotalCountIncPowerOnOff INTEGER,"
                    + "msgToAppCountIncPowerOnOff INTEGER,"
                    + "msgToNativeCountNetOff INTEGER,"
                    + "msgToAppCountNetOff INTEGER,"
                    + "msgInTimeCount INTEGER,"
                    + "msgInTimeCountNetOff INTEGER,"
                    + "monitorHasSend INTEGER,"
                    + "msgIds TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        tcmsProviderInited = true;
        return true;
    }

    private String table(Uri uri) {
        if (sUriMatcher.match(uri) != CODE_XPUSH_MSG_DATA) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return XPushMsgData.TABLE_NAME;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
