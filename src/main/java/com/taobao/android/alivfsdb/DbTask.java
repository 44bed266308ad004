/*
 * Holds the inputs for one database request, along with optional extension hooks that are active
 * when extType is non-empty. Before execution, processExtSqlIfNeeded replaces sql and extContext
 * with the output of sqlExtProcessor.getSQL. After execution, processExtResultIfNeeded turns the
 * raw result into an AliDBExecExtResult, using that same extContext.
 */
package com.taobao.android.alivfsdb;

import android.text.TextUtils;

// A Database task work for thread pool
public class DbTask {
    public static final String PREFIX_SQL_ATTACH = "ATTACH";
    public static final String PREFIX_SQL_DETACH = "DETACH";

    public AliDB aliDB;
    public boolean isLog;
    public boolean isTranscation;
    public boolean isRead; // for SQL, isRead means query otherwise update
    public String sql;
    public Object[] arguments;
    public boolean isBatch;
    public IAliDBTransaction transaction;
    public IExecCallback execCallback; // receive callback
    public String sqlExt;
    public String extType;
    public ISQLExtProcessor sqlExtProcessor;
    public Object extContext;
    public IExecExtCallback execExtCallback;
    /**
     * DbWorker sets endTime right after the SQL runs, and logging uses endTime minus beginTime as
     * the cost.
     */
    public double beginTime;
    public double endTime;

    public boolean isAttachOrDetach;

    /**
     * A null or empty extType both mean a plain SQL task.
     */
    public boolean isExt() {
        return !TextUtils.isEmpty(this.extType);
    }

    public AliDBError processExtSqlIfNeeded() {

        if (!TextUtils.isEmpty(this.extType)) {
            AliDBSQLExt aliDBSQLExt;
            try {

                // A missing processor or sqlExt, or any Throwable from getSQL (including a null
                // return reached at .sql), gives error -10 and leaves sql unchanged.
                if (null == this.sqlExtProcessor || null == this.sqlExt) {
                    return new AliDBError(-10, "sqlext process exception");
                }
                aliDBSQLExt = this.sqlExtProcessor.getSQL(sqlExt);
                this.sql = aliDBSQLExt.sql;
                this.extContext = aliDBSQLExt.extContext;

            } catch (Throwable exception) {
                return new AliDBError(-10, "sqlext process exception");
            }
        }
        return null;
    }

    /**
     * For an extension task, a null input gives error -1. An input that already has an error is
     * replaced by -10, which drops the original code. Success runs processResult with extContext
     * and wraps its object. A task that is not an extension gets the input back unchanged.
     */
    public AliDBExecResult processExtResultIfNeeded(AliDBExecResult aliDBExecResult) {

        AliDBExecResult execExtResult;
        if (null == aliDBExecResult) {
            execExtResult = new AliDBExecExtResult(new AliDBError(-1, "General error"));

        } else if (!TextUtils.isEmpty(this.extType)) {
            if (null == aliDBExecResult.aliDBError) {
                try {
                    Object obj = this.sqlExtProcessor.processResult(aliDBExecResult, this.extContext);
                    execExtResult = new AliDBExecExtResult(null, obj);

                } catch (Throwable exception) {
                    execExtResult = new AliDBExecExtResult(new AliDBError(-10, "sqlext process exception"));
                }
            } else {
                execExtResult = new AliDBExecExtResult(new AliDBError(-10, "sqlext process exception"));
            }

        } else {
            execExtResult = aliDBExecResult;
        }
        return execExtResult;
    }
}
