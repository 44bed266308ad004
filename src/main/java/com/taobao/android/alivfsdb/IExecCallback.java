/*
 * Receives the result of one SQL task once it has finished.
 */
package com.taobao.android.alivfsdb;

public interface IExecCallback {
    void onExecDone(AliDBExecResult result);
}
