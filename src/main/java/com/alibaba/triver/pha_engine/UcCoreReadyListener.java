/*
 * Releases a waiting thread when the UC core reports that it is ready. onUCCorePrepared runs the
 * superclass handling, logs, then counts down the shared latch so that whoever awaits it can go
 * on.
 */
package com.alibaba.triver.pha_engine;

import com.taobao.pha.core.utils.d;

import java.util.concurrent.CountDownLatch;

class UcCoreReadyListener extends android.taobao.windvane.webview.a {
    final PHAEngine engine;
    final CountDownLatch latch;

    UcCoreReadyListener(PHAEngine engine, CountDownLatch latch) {
        this.engine = engine;
        this.latch = latch;
    }

    @Override
    public void onUCCorePrepared() {
        super.onUCCorePrepared();
        d.a("WVCore onUCCorePrepared");
        latch.countDown();
    }
}
