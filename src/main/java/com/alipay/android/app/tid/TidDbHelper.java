/*
 * SQLite helper for table tb_tid in msp.db, which holds one row per device identity, keyed by imsi
 * and imei joined together. saveTid inserts or overwrites the tid, its key and the current time.
 * The getters each read one column of that row, delete removes it, and getTids lists all stored
 * tids, newest first. Each read opens its own cursor and closes it before returning.
 */
package com.alipay.android.app.tid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 按imsi、imei保存tid及其客户端key
 */
public class TidDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "msp.db";
    private static final String TABLE = "tb_tid";

    public TidDbHelper(Context context) {
        // Schema version 1; onUpgrade makes no changes.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE
                + " (name text primary key, tid text, key_tid text, dt datetime)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String name(String imsi, String imei) {
        // Plain concatenation: imsi 460 and imei 35 give the key 46035, and a null part becomes
        // the text null.
        return imsi + imei;
    }

    public void saveTid(String imsi, String imei, String tid, String key) {
        ContentValues values = new ContentValues();
        values.put("name", name(imsi, imei));
        values.put("tid", tid);
        values.put("key_tid", key);
        // dt stores epoch milliseconds; getTids sorts by it and getTidTime returns it.
        values.put("dt", System.currentTimeMillis());
        // With CONFLICT_REPLACE, saving under an existing name overwrites that row instead of
        // failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private Cursor row(String imsi, String imei) {
        return getReadableDatabase().query(TABLE, new String[] {"tid", "key_tid", "dt"}, "name=?",
                new String[] {name(imsi, imei)}, null, null, null);
    }

    public String getTid(String imsi, String imei) {
        Cursor c = row(imsi, imei);
        try {
            // Returns null when no row exists for this imsi and imei.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public String getKeyForTid(String imsi, String imei) {
        Cursor c = row(imsi, imei);
        try {
            // Column index 1 is key_tid, matching the column order in row().
            return c.moveToFirst() ? c.getString(1) : null;
        } finally {
            c.close();
        }
    }

    public long getTidTime(String imsi, String imei) {
        Cursor c = row(imsi, imei);
        try {
            // Returns 0 when no row exists for this imsi and imei.
            return c.moveToFirst() ? c.getLong(2) : 0;
        } finally {
            c.close();
        }
    }

    public void delete(String imsi, String imei) {
        getWritableDatabase().delete(TABLE, "name=?", new String[] {name(imsi, imei)});
    }

    public List<String> getTids() {
        List<String> tids = new ArrayList<String>();
        // Sorted by dt descending, so the most recently saved tid comes first.
        Cursor c = getReadableDatabase().query(TABLE, new String[] {"tid"}, null, null, null, null, "dt desc");
        try {
            while (c.moveToNext()) {
                tids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        // The list is empty when the table has no rows.
        return tids;
    }
}
