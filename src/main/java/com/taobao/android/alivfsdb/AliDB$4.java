/*
 * Stores the exec result in the shared one-element array, then counts the latch down so the
 * awaiting caller can read it.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.CountDownLatch;

class AliDB$4 implements IExecCallback {

    AliDBExecResult[] execResult;
    CountDownLatch latch;
    @Override
    public void onExecDone(AliDBExecResult result) {

        execResult[0] = result;
        latch.countDown();
    }
}
