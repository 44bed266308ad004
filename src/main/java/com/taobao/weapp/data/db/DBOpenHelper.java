/*
 * Opens the local SQLite file behind a key/value cache that holds one table of rows with an
 * autoincrement id, key, value, bizType and verify column. The other classes in this package reach
 * the columns only through these constants.
 */
package com.taobao.weapp.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.weapp.WeAppConfig;

public class DBOpenHelper extends SQLiteOpenHelper {
    /**数据库名称*/
    private static final String DB_NAME = "weapp.db";
    /**定义数据库表名*/;
    public static final String TABLE_NAME = "cacheTable";
    /**建数据库文件版本号*/;
    private static final int VERSION = WeAppConfig.CLIENT_VERSION;

    /** 所有操作表的字段 */
    public static final String ID = "id";
    public static final String KEY = "key";
    public static final String BIZ_TYPE = "bizType";
    public static final String VALUE = "value";
    public static final String VERIFY = "verify";

    /**创建表*/
    private static final String CREATE_TABLE =
            "create table cacheTable ( id Integer primary key autoincrement,key text,value text,bizType text,verify text)";

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //数据库创建成功后的回调
        db.execSQL(CREATE_TABLE);
    }

    /**
     * When the stored version is lower than VERSION this does nothing, so the existing table and
     * its rows are kept as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        //数据库升级时的回调
    }

}
