/*
 * Hands a precomputed finalResult to the task's exec callback, and does nothing when that callback
 * is null.
 */
package com.taobao.android.alivfsdb;

class ConcurrenceController$4 implements Runnable {

    DbTask dbTask;
    AliDBExecResult finalResult;

    @Override
    public void run() {
        if (dbTask.execCallback != null) {
            dbTask.execCallback.onExecDone(finalResult);
        }
    }
}
