/*
 * Delivers the same -11 nested-transaction error on a new thread, and only when the task has an
 * exec callback.
 */
package com.taobao.android.alivfsdb;

class ConcurrenceController$3 extends Thread {

    DbTask dbTask;

    @Override
    public void run() {
        if (dbTask.execCallback != null) {
            dbTask.execCallback.onExecDone(new AliDBExecResult(new AliDBError(
                -11, "The nested transaction is not supported")));
        }
    }
}
