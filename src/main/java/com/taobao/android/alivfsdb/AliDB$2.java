/*
 * Bridges an asynchronous exec to a waiting thread. The result is stored in slot zero before the
 * latch counts down, so an awaiting thread sees it.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.CountDownLatch;

class AliDB$2 implements IExecCallback {

    AliDBExecResult[] execResult;
    CountDownLatch latch;


    @Override
    public void onExecDone(AliDBExecResult result) {
        execResult[0] = result;
        latch.countDown();
    }
}
