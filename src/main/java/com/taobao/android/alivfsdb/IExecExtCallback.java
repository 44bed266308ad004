/*
 * Receives the result of a task whose SQL came from an ISQLExtProcessor.
 */
package com.taobao.android.alivfsdb;

public interface IExecExtCallback {
    void onExecDone(AliDBExecExtResult result);
}
