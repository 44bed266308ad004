/*
 * Completes a latch-based wait: the result lands in execResult[0] first, and only then does
 * countDown wake the waiting thread.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.CountDownLatch;

class AliDB$5 implements IExecCallback {

    AliDBExecResult[] execResult;
    CountDownLatch latch;


    @Override
    public void onExecDone(AliDBExecResult result) {
        execResult[0] = result;
        latch.countDown();
    }
}
