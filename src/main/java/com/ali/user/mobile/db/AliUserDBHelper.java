/*
 * Opens the "aliuser" SQLite database through the application context from DataProviderFactory
 * and, when the database is first created, builds the one loginHistory table that
 * LoginHistoryOperater reads and writes.
 */
package com.ali.user.mobile.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

public class AliUserDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "aliuser";

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on
     * existing databases, which leaves the table unchanged.
     */
    private static int version = 1;

    public AliUserDBHelper() {
        super(DataProviderFactory.getApplicationContext(), DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // loginAccount is the primary key, so an account holds at most one row whatever its
        // loginType; loginTime is the column history lists are sorted by.
        String sql = "create table loginHistory(loginAccount varchar(64) PRIMARY KEY,loginType varchar(64), loginTime long)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
