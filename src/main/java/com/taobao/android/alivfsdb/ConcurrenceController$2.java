/*
 * Reports error -11, nested transaction unsupported, to the task's exec callback on a separate
 * thread; without a callback it does nothing.
 */
package com.taobao.android.alivfsdb;

class ConcurrenceController$2 extends Thread {

    DbTask dbTask;
    @Override
    public void run() {
        if(dbTask.execCallback != null){
            dbTask.execCallback.onExecDone(new AliDBExecResult(new AliDBError(-11, "The nested transaction is not supported")));
        }
    }
}
