/*
 * Opens a CipherDB database and runs DbTask work against it, turning every CipherDB error into an
 * AliDBError inside an AliDBExecResult. create builds and opens the connection. executeSql is the
 * entry point for one task: it sends transaction tasks to execTransaction and other tasks to
 * execOperation, which picks the query or update path by isRead. excutePreExt and excutePostExt
 * pass a task's extension steps through to DbTask, and close releases the connection.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherDB;
import com.taobao.android.cipherdb.CipherDBError;
import com.taobao.android.cipherdb.CipherDBException;
import com.taobao.android.cipherdb.CipherDBQueryResult;
import com.taobao.android.cipherdb.CipherDBUpdateResult;
import com.taobao.android.cipherdb.ICipherDBUpgradeCallback;

import java.util.HashMap;

public class DBHandler {
    public interface IDBHandlerUpgradeCallback {
    }

    CipherDB cipherDB;

    public static DBHandler create(final IDBHandlerUpgradeCallback upgradeCallback, String dbFullName, int version, String password) throws AliDBException {
        DBHandler dbHandler = new DBHandler();

        CipherDB cipherDB1;
        try {
            // A null password selects the two-argument CipherDB constructor; any other value,
            // including an empty string, goes to the three-argument constructor.
            if (null == password) {
                cipherDB1 = new CipherDB(dbFullName, version);
            } else {
                cipherDB1 = new CipherDB(dbFullName, version, password);
            }
        } catch (CipherDBException e) {
            // The constructor's error code and message are carried over unchanged into the
            // AliDBException.
            throw new AliDBException(e.getErrorCode(), e.getMessage());
        }

        // The upgrade callback returns true for every old and new version pair, so it accepts any
        // version change.
        CipherDBError cipherDBError = cipherDB1.open(2228230, new ICipherDBUpgradeCallback() {
            @Override
            public boolean onUpgrade(int oldVersion, int newVersion) {
                return true;
            }
        });

        // A null error or error code 0 means the open succeeded; anything else is logged as an
        // "Init" failure and thrown.
        if (null != cipherDBError && 0 != cipherDBError.errorCode) {
            // Only code -8 gets its message replaced before it is logged and thrown.
            if (-8 == cipherDBError.errorCode)
                cipherDBError.errorMsg = "The AliVfsDB new version is lower than the old version";

            AliDBLogger.logFail("Init", new AliDBError(cipherDBError.errorCode, cipherDBError.errorMsg), null);

            throw new AliDBException(cipherDBError.errorCode, cipherDBError.errorMsg);
        }

        // The connection is stored only after open succeeds, so a handler is never returned with a
        // failed connection.
        dbHandler.cipherDB = cipherDB1;
        return dbHandler;
    }

    /**
     * The constructor is private, so create is the only way to get a handler.
     */
    private DBHandler() {
    }

    /**
     * Returns true when there is no connection, or when CipherDB.close returns null; any returned
     * CipherDBError, even one with code 0, gives false.
     */
    public boolean close() {
        boolean bRet = true;
        if (null != this.cipherDB) {
            CipherDBError cipherDBError = this.cipherDB.close();
            if (null != cipherDBError) {
                bRet = false;
            }
        }
        return bRet;
    }

    /**
     * Delegates to DbTask.processExtSqlIfNeeded, which may rewrite dbTask.sql, so it must run
     * before executeSql; a task that is not an extension gets a result with a null error.
     */
    public AliDBExecResult excutePreExt(DbTask dbTask) {
        AliDBError aliDBError = dbTask.processExtSqlIfNeeded();
        return new AliDBExecResult(aliDBError);
    }

    public AliDBExecResult execOperation(DbTask dbTask) {
        return dbTask.isRead ? executeQuerySql(dbTask) : executeUpdateSql(dbTask);
    }

    public AliDBExecResult executeSql(DbTask dbTask) {
        AliDBLogger.registerCipherDB();
        double beginTime = AliDBLogger.getTime();
        AliDBExecResult aliDBExecResult = null;
        // A transaction task ignores isRead, sql and arguments; the task's transaction callback
        // does the work itself.
        if (dbTask.isTranscation) {
            aliDBExecResult = execTransaction(dbTask);
        } else {
            aliDBExecResult = execOperation(dbTask);
        }
        // Only a successful task with isLog set builds a cost measure (end minus begin from
        // AliDBLogger.getTime) and dimensions: Type is "SQL" or the task's extType, and Operation
        // is "Update" or "Query".
        if (null == aliDBExecResult.aliDBError) {
            if (dbTask.isLog) {
                double endTime = AliDBLogger.getTime();
                double delta = endTime - beginTime;
                HashMap<String, Double> measures = new HashMap<String, Double>();
                measures.put("SQLCost", delta);

                HashMap<String, String> dimensions = new HashMap<String, String>();
                if (!dbTask.isExt()) {
                    dimensions.put("Type", "SQL");
                } else {
                    dimensions.put("Type", dbTask.extType);
                }

                if (!dbTask.isRead) {
                    dimensions.put("Operation", "Update");
                } else {
                    dimensions.put("Operation", "Query");
                }
            }
        }

        return aliDBExecResult;
    }

    /**
     * Returns error -3 when there is no connection, or the begin-transaction error code if that
     * call fails; otherwise it returns a result with a null error.
     */
    public AliDBExecResult execTransaction(DbTask dbTask) {
        if (null != this.cipherDB) {
            try {
                cipherDB.beginTransaction();
            } catch (CipherDBException e) {
                return new AliDBExecResult(new AliDBError(e.getErrorCode(), e.getMessage()));
            }

            try {
                boolean onTransactionError = dbTask.transaction.onTransaction(dbTask.aliDB);
                // The transaction is marked successful only when onTransaction returns false.
                if (!onTransactionError) {
                    cipherDB.setTransactionSuccessful();
                }
            } finally {
                // endTransaction runs in finally, so the transaction is also ended when
                // onTransaction throws; that exception still propagates to the caller.
                cipherDB.endTransaction();
            }
            return new AliDBExecResult(null);

        } else {
            return new AliDBExecResult(new AliDBError(-3, "Handle is NULL"));
        }
    }

    /**
     * Gives back the same result object for a task that is not an extension; otherwise it returns
     * an AliDBExecExtResult.
     */
    public AliDBExecResult excutePostExt(DbTask dbTask, AliDBExecResult sqlAliDBExecResult) {
        return dbTask.processExtResultIfNeeded(sqlAliDBExecResult);
    }

    /**
     * Exec query sql statements
     *
     * @param dbTask
     * @return aliDBExecResult
     */
    private AliDBExecResult executeQuerySql(DbTask dbTask) {
        CipherDBQueryResult queryResult;
        AliDBExecResult aliDBExecResult;

        // Null arguments choose the single-argument execQuery; a non-null array, even an empty
        // one, is bound as parameters.
        if (null == dbTask.arguments) {
            queryResult = this.cipherDB.execQuery(dbTask.sql);
        } else {
            queryResult = this.cipherDB.execQuery(dbTask.sql, dbTask.arguments);
        }

        // A null result becomes error -1, and a non-zero CipherDB error code is copied over; only
        // a successful query carries an AliResultSet, which DbWorker relies on.
        if (null == queryResult) {
            aliDBExecResult = new AliDBExecResult(new AliDBError(-1, "General error"));

        } else if (null != queryResult.cipherDBError && 0 != queryResult.cipherDBError.errorCode) {
            aliDBExecResult = new AliDBExecResult(new AliDBError(queryResult.cipherDBError.errorCode, queryResult.cipherDBError.errorMsg));

        } else {
            aliDBExecResult = new AliDBExecResult(null, new AliResultSet(queryResult.cipherResultSet));
        }

        return aliDBExecResult;
    }

    /**
     * Exec update sql statements
     *
     * @param dbTask
     * @return aliDBExecResult
     */
    private AliDBExecResult executeUpdateSql(DbTask dbTask) {
        CipherDBUpdateResult updateResult;

        // Batch mode passes only sql to execBatchUpdate, so arguments are not used.
        if (dbTask.isBatch) {
            updateResult = this.cipherDB.execBatchUpdate(dbTask.sql);
        } else {
            if (null == dbTask.arguments) {
                updateResult = this.cipherDB.execUpdate(dbTask.sql);
            } else {
                updateResult = this.cipherDB.execUpdate(dbTask.sql, dbTask.arguments);
            }
        }

        AliDBExecResult aliDBExecResult;

        if (null == updateResult) {
            aliDBExecResult = new AliDBExecResult(new AliDBError(-1, "General error"));

        } else if (null != updateResult.cipherDBError && 0 != updateResult.cipherDBError.errorCode) {
            aliDBExecResult = new AliDBExecResult(new AliDBError(updateResult.cipherDBError.errorCode, updateResult.cipherDBError.errorMsg));

        } else {
            aliDBExecResult = new AliDBExecResult(null);

            // The change count is read only after a successful update, with the batch flag
            // choosing which count to ask for.
            int changeCount = 0;
            if (dbTask.isBatch) {
                changeCount = this.cipherDB.getChangeCount(true);
            } else {
                changeCount = this.cipherDB.getChangeCount(false);
            }

            // Only a positive count is stored; zero or a negative value leaves changeCount at its
            // default.
            if (0 < changeCount) {
                aliDBExecResult.changeCount = changeCount;
            }
        }

        return aliDBExecResult;
    }

}
