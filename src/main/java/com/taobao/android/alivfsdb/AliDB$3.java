/*
 * Same hand-off as the other exec callbacks: it writes the result to slot zero, then releases the
 * latch for the waiter.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.CountDownLatch;

class AliDB$3 implements IExecCallback {

    AliDBExecResult[] execResult;
    CountDownLatch latch;

    @Override
    public void onExecDone(AliDBExecResult result) {

        execResult[0] = result;
        latch.countDown();
    }
}
