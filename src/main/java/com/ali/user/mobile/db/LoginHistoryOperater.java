/*
 * Stores and reads login history rows (account, type, time) in the loginHistory table of
 * AliUserDBHelper's database for LoginHistoryManager callers. One database handle is kept in a
 * field and reopened lazily by each method when it is null or closed, so the object can still be
 * used after close. saveHistory does its insert-or-update on an AsyncTask background thread, while
 * updateHistory does the same work on the caller's thread and reports whether a row was written.
 * Lists come back newest first, and getLatestHistory takes the head of that list.
 */
package com.ali.user.mobile.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ali.user.mobile.login.history.LoginHistory;
import com.ali.user.mobile.login.history.LoginHistoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史操作类.
 */
public class LoginHistoryOperater implements LoginHistoryManager {
    /**
     * Built with the object; the database file is only opened when getReadableDatabase is first
     * called.
     */
    private AliUserDBHelper dbHelper = new AliUserDBHelper();
    /**
     * Shared by all methods, including the background task in saveHistory; each method reassigns
     * it when null or closed.
     */
    private SQLiteDatabase db;

    @Override
    public void saveHistory(final LoginHistory loginHistory) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("loginAccount", loginHistory.loginAccount);
                    cv.put("loginTime", loginHistory.loginTime);
                    cv.put("loginType", loginHistory.loginType);
                    if (null == db || !db.isOpen()) {
                        db = dbHelper.getReadableDatabase();
                    }
                    // Matches on account and type; a hit updates that row, a miss uses replace,
                    // which drops any row with the same loginAccount key before inserting.
                    // Example: saving ("a","sms") while ("a","pwd") exists misses the lookup, so
                    // the pwd row is replaced by the sms row.
                    LoginHistory loginHistoryInDb = getHistoryByAccount(loginHistory);
                    if (loginHistoryInDb != null) {
                        db.update("loginHistory", cv, "loginAccount = ? and loginType = ?", new String[]{loginHistory.loginAccount, loginHistory.loginType});
                    } else {
                        db.replace("loginHistory", null, cv);
                    }
                } catch (Throwable e) {
                    // Any failure, including a null loginHistory, is printed and dropped; the
                    // caller gets no signal.
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public List<LoginHistory> getHistoryList(String loginType) {
        List<LoginHistory> historyList = null;
        try {
            historyList = new ArrayList<LoginHistory>();
            if (null == db || !db.isOpen()) {
                db = dbHelper.getReadableDatabase();
            }
            Cursor cursor = null;
            // A null type lists every row, otherwise only rows of that type, both sorted by
            // loginTime descending so index 0 is the most recent.
            if (loginType == null) {
                cursor = db.query("loginHistory", null, null, null, null, null, "loginTime desc", null);
            } else {
                cursor = db.query("loginHistory", null, "loginType = ?", new String[]{loginType}, null, null, "loginTime desc", null);
            }

            if (null != cursor) {
                try {
                    while (cursor.moveToNext()) {
                        LoginHistory loginHistory = new LoginHistory();
                        loginHistory.loginAccount = cursor.getString(cursor.getColumnIndex("loginAccount"));
                        loginHistory.loginTime = cursor.getLong(cursor.getColumnIndex("loginTime"));
                        loginHistory.loginType = cursor.getString(cursor.getColumnIndex("loginType"));
                        historyList.add(loginHistory);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the cursor even when reading a row fails; rows read before the
                    // failure stay in the list.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // A failure opening or querying the database yields an empty list, never null.
            historyList = new ArrayList<LoginHistory>();
        }
        return historyList;
    }

    @Override
    public int deleteLoginHistory(String loginAccount, String loginType) {
        if (null == db || !db.isOpen()) {
            db = dbHelper.getReadableDatabase();
        }
        // Returns how many rows were removed, 0 when no row has that account and type.
        return db.delete("loginHistory", "loginAccount = ? and loginType = ?", new String[]{loginAccount, loginType});
    }

    @Override
    public int deleteAllLoginHistory() {
        if (null == db || !db.isOpen()) {
            db = dbHelper.getReadableDatabase();
        }
        // A null where clause deletes every row; the return value is the count removed.
        return db.delete("loginHistory", null, null);
    }

    @Override
    public LoginHistory getHistoryByAccount(LoginHistory loginHistory) {
        LoginHistory history = null;
        if (null == db || !db.isOpen()) {
            db = dbHelper.getReadableDatabase();
        }
        // loginAccount is the primary key, so at most one row can match and only the first is
        // read.
        Cursor cursor = db.query("loginHistory", null, "loginAccount = ? and loginType = ?", new String[]{loginHistory.loginAccount, loginHistory.loginType}, null, null, null, null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    history = new LoginHistory();
                    history.loginAccount = cursor.getString(cursor.getColumnIndex("loginAccount"));
                    history.loginType = cursor.getString(cursor.getColumnIndex("loginType"));
                    history.loginTime = cursor.getLong(cursor.getColumnIndex("loginTime"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Read errors count as no match, which sends saveHistory and updateHistory to the
                // replace branch.
                history = null;
            } finally {
                cursor.close();
            }
        }
        return history;
    }

    @Override
    public LoginHistory getLatestHistory() {
        // Rows with times 100 and 250 come back as [250, 100], so the 250 row is returned; an
        // empty table gives null.
        List<LoginHistory> loginList = getHistoryList(null);
        if (loginList.size() > 0) {
            return loginList.get(0);
        }
        return null;
    }

    @Override
    public void close() {
        // Closes the shared handle, then the helper; later calls reopen through the null-or-closed
        // check.
        if (null != db && db.isOpen()) {
            db.close();
        }
        if (null != dbHelper) {
            dbHelper.close();
        }
    }

    @Override
    public boolean updateHistory(LoginHistory loginHistory) {
        ContentValues cv = new ContentValues();
        cv.put("loginAccount", loginHistory.loginAccount);
        cv.put("loginTime", loginHistory.loginTime);
        cv.put("loginType", loginHistory.loginType);
        // The lookup opens the handle itself, so it can run before the check below.
        LoginHistory loginHistoryInDb = getHistoryByAccount(loginHistory);
        if (null == db || !db.isOpen()) {
            db = dbHelper.getReadableDatabase();
        }
        long result;
        if (loginHistoryInDb != null) {
            result = db.update("loginHistory", cv, "loginAccount = ? and loginType = ?", new String[]{loginHistory.loginAccount, loginHistory.loginType});
        } else {
            result = db.replace("loginHistory", null, cv);
        }
        // update returns the rows changed and replace returns the new row id or -1, so true means
        // a row was written.
        if (result > 0) {
            return true;
        } else {
            return false;
        }
    }
}
