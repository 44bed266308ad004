/*
 * Stand-in for the maker's encrypted database (com.taobao.android.cipherdb, SQLCipher based),
 * here over the platform's SQLite without encryption.
 */
package com.taobao.android.cipherdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class CipherDB {

    private static final int ERROR_GENERAL = -1;
    private static final int ERROR_NOT_OPEN = -3;
    private static final int ERROR_VERSION_LOWER = -8;
    private static final int ERROR_UPGRADE_REFUSED = -7;

    private final String path;
    private final int version;
    private SQLiteDatabase db;

    public CipherDB(String path, int version) throws CipherDBException {
        this(path, version, null);
    }

    /** The password is not used: this stand-in does not encrypt. */
    public CipherDB(String path, int version, String password) throws CipherDBException {
        if (path == null || path.length() == 0) {
            throw new CipherDBException(ERROR_GENERAL, "empty database path");
        }
        this.path = path;
        this.version = version;
    }

    /** Opens or creates the file; returns null when the database is ready. */
    public CipherDBError open(int flags, ICipherDBUpgradeCallback callback) {
        try {
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            int old = db.getVersion();
            if (old > version) {
                close();
                return new CipherDBError(ERROR_VERSION_LOWER, "new version " + version + " is lower than " + old);
            }
            if (old < version) {
                if (callback != null && !callback.onUpgrade(old, version)) {
                    close();
                    return new CipherDBError(ERROR_UPGRADE_REFUSED, "upgrade refused");
                }
                db.setVersion(version);
            }
            return null;
        } catch (SQLiteException e) {
            db = null;
            return new CipherDBError(ERROR_GENERAL, e.getMessage());
        }
    }

    /** Returns null when closed. */
    public CipherDBError close() {
        try {
            if (db != null) {
                db.close();
                db = null;
            }
            return null;
        } catch (SQLiteException e) {
            return new CipherDBError(ERROR_GENERAL, e.getMessage());
        }
    }

    public CipherDBQueryResult execQuery(String sql) {
        return execQuery(sql, null);
    }

    public CipherDBQueryResult execQuery(String sql, Object[] arguments) {
        CipherDBQueryResult result = new CipherDBQueryResult();
        if (db == null) {
            result.cipherDBError = new CipherDBError(ERROR_NOT_OPEN, "database not open");
            return result;
        }
        try {
            String[] args = null;
            if (arguments != null) {
                args = new String[arguments.length];
                for (int i = 0; i < arguments.length; i++) {
                    args[i] = arguments[i] == null ? null : String.valueOf(arguments[i]);
                }
            }
            Cursor cursor = db.rawQuery(sql, args);
            result.cipherResultSet = new CipherResultSet(cursor);
        } catch (SQLiteException e) {
            result.cipherDBError = new CipherDBError(ERROR_GENERAL, e.getMessage());
        }
        return result;
    }

    public CipherDBUpdateResult execUpdate(String sql) {
        return execUpdate(sql, null);
    }

    public CipherDBUpdateResult execUpdate(String sql, Object[] arguments) {
        CipherDBUpdateResult result = new CipherDBUpdateResult();
        if (db == null) {
            result.cipherDBError = new CipherDBError(ERROR_NOT_OPEN, "database not open");
            return result;
        }
        try {
            if (arguments == null) {
                db.execSQL(sql);
            } else {
                db.execSQL(sql, arguments);
            }
        } catch (SQLiteException e) {
            result.cipherDBError = new CipherDBError(ERROR_GENERAL, e.getMessage());
        }
        return result;
    }

    /** Runs several statements separated by ';' in one transaction. */
    public CipherDBUpdateResult execBatchUpdate(String sql) {
        CipherDBUpdateResult result = new CipherDBUpdateResult();
        if (db == null) {
            result.cipherDBError = new CipherDBError(ERROR_NOT_OPEN, "database not open");
            return result;
        }
        db.beginTransaction();
        try {
            for (String statement : sql.split(";")) {
                if (statement.trim().length() > 0) {
                    db.execSQL(statement);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            result.cipherDBError = new CipherDBError(ERROR_GENERAL, e.getMessage());
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /** Rows changed by the last statement, or since the database was opened when total. */
    public int getChangeCount(boolean total) {
        if (db == null) {
            return 0;
        }
        Cursor c = db.rawQuery(total ? "SELECT total_changes()" : "SELECT changes()", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public void beginTransaction() throws CipherDBException {
        if (db == null) {
            throw new CipherDBException(ERROR_NOT_OPEN, "database not open");
        }
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
