/*
 * Runs one DbTask on a DBHandler at background priority: first the pre-extension step, then the
 * SQL, then the post-extension step. In finally it always builds a result, notifies the work
 * listener for failures and updates, logs, and posts the result to the task's callback on
 * CallbackThreadPool. For successful reads, post-processing happens in the try block. For failures
 * and updates, it happens in finally after the listener runs.
 */
package com.taobao.android.alivfsdb;

import android.os.Process;

import com.taobao.android.cipherdb.CipherDBException;

import java.util.HashMap;

public class DbWorker implements Runnable {

    public interface IWorkListener {
        /**
         * Called for every failed task and every update, including successful ones; it is not
         * called for successful reads.
         */
        void onWorkDone(DbTask task, DBHandler connection);
    }

    private IWorkListener workListener;
    private DbTask dbTask;
    private DBHandler dbHandler;

    public DbWorker(DbTask task, DBHandler connection, IWorkListener listener) {
        this.dbTask = task;
        this.dbHandler = connection;
        this.workListener = listener;
    }

    @Override
    public void run() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        AliDBExecResult aliDBExecResult = null;

        try {
            //Exec preExt
            aliDBExecResult = dbHandler.excutePreExt(dbTask);

            //Exec sql
            if (null == aliDBExecResult.aliDBError) {
               aliDBExecResult = dbHandler.executeSql(dbTask);

                // endTime is set only when the pre-extension step succeeds.
                dbTask.endTime = AliDBLogger.getTime();

                //Exec postExt
                if (null == aliDBExecResult.aliDBError && dbTask.isRead) {
                    IResultSetCloseListener listener = new IResultSetCloseListener() {
                    };
                    // Successful reads always carry an AliResultSet from executeQuerySql, so this
                    // call does not hit a null.
                    aliDBExecResult.aliResultSet.setOnCloseListener(listener);

                    if (dbTask.isExt()) {
                        aliDBExecResult = dbHandler.excutePostExt(dbTask, aliDBExecResult);
                    }
                }
            }
        } catch (CipherDBException exception) {
            aliDBExecResult = new AliDBExecResult(new AliDBError(exception.hashCode(), exception.getMessage()));
        } finally {

            // A null result here comes from an unchecked exception thrown before any result was
            // assigned; the result becomes error -1 and the callback still runs, and after that
            // the exception leaves run.
            if (null == aliDBExecResult) {
                aliDBExecResult = new AliDBExecResult(new AliDBError(-1, "General error"));
            }

            //if needed, call back to DB
            if (null != aliDBExecResult.aliDBError || !dbTask.isRead) {
                if (null != this.workListener) {
                    this.workListener.onWorkDone(dbTask, this.dbHandler);
                }

                if (dbTask.isExt()) {
                    try {
                        aliDBExecResult = dbHandler.excutePostExt(dbTask, aliDBExecResult);
                    } finally {
                        if (null == aliDBExecResult) {
                            aliDBExecResult = new AliDBExecResult(new AliDBError(-1, "General error"));
                        }
                    }
                }
            }

            // An error for an extension task is rewrapped as AliDBExecExtResult with the same
            // code, so that the cast in the callback below holds.
            if (dbTask.isExt() && null != aliDBExecResult.aliDBError) {
                aliDBExecResult = new AliDBExecExtResult(aliDBExecResult.aliDBError);
            }

            //Monitor log
            logInfo(this.dbTask, aliDBExecResult);

            //deliver the result on the callback thread pool
            final AliDBExecResult finalAliDBExecResult = aliDBExecResult;
            // The result is delivered on the callback pool rather than the worker thread. An
            // extension task with execExtCallback gets the extension form; otherwise execCallback
            // is used; if neither is set, no callback runs.
            CallbackThreadPool.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    if (dbTask.isExt() && null != dbTask.execExtCallback) {
                        dbTask.execExtCallback.onExecDone((AliDBExecExtResult) finalAliDBExecResult);
                    } else if (null != dbTask.execCallback) {
                        dbTask.execCallback.onExecDone(finalAliDBExecResult);
                    }
                }
            });
        }

    }


    /**
     * A failure is logged under SQLUpdate or SQLQuery, or under SQLExtUpdate or SQLExtQuery with
     * the extType attached. A success with isLog set builds an endTime minus beginTime cost along
     * with Type and Operation dimensions.
     */
    private void logInfo(DbTask dbTask, AliDBExecResult execResult) {
        if (!dbTask.isExt()) {
            if (null != execResult.aliDBError) {
                if (!dbTask.isRead) {
                    AliDBLogger.logFail("SQLUpdate", execResult.aliDBError, null);
                } else {
                    AliDBLogger.logFail("SQLQuery", execResult.aliDBError, null);
                }
            } else {
                if (dbTask.isLog) {
                    double costTime = dbTask.endTime - dbTask.beginTime;
                    HashMap<String, Double> measures = new HashMap<String, Double>();
                    measures.put("SQLCost", costTime);

                    HashMap<String, String> dimensions = new HashMap<String, String>();
                    dimensions.put("Type", "SQL");

                    if (!dbTask.isRead) {
                        dimensions.put("Operation", "Update");
                    } else {
                        dimensions.put("Operation", "Query");
                    }
                }
            }
        } else {
           if (null != execResult.aliDBError) {
               if (!dbTask.isRead) {
                   AliDBLogger.logFail("SQLExtUpdate", execResult.aliDBError, dbTask.extType);
               } else {
                   AliDBLogger.logFail("SQLExtQuery", execResult.aliDBError, dbTask.extType);
               }
           } else {
               if (dbTask.isLog) {
                   double costTime = dbTask.endTime - dbTask.beginTime;
                   HashMap<String, Double> measures = new HashMap<String, Double>();
                   measures.put("SQLCost", costTime);

                   HashMap<String, String> dimensions = new HashMap<String, String>();
                   dimensions.put("Type", dbTask.extType);

                   if (!dbTask.isRead) {
                       dimensions.put("Operation", "Update");
                   } else {
                       dimensions.put("Operation", "Query");
                   }
               }
           }
        }
    }

}
