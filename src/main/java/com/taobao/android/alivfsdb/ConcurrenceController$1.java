/*
 * Reports error -9, database closed, to a task on its own thread. An ext task without an ext
 * callback falls through to the plain exec callback, if that exists.
 */
package com.taobao.android.alivfsdb;

class ConcurrenceController$1 extends Thread {

    DbTask dbTask;
    @Override
    public void run() {
        if(dbTask.isExt() && dbTask.execExtCallback != null){
            dbTask.execExtCallback.onExecDone(new AliDBExecExtResult(new AliDBError(-9, "The db is closed, please open first")));
        } else if(dbTask.execCallback != null) {
            dbTask.execCallback.onExecDone(new AliDBExecResult(new AliDBError(-9, "The db is closed, please open first")));
        }

    }
}
