package com.taobao.gcanvas.view;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The thread that a canvas renders on, as the canvas engine sees it: work is posted to it, or
 * run on it and waited for (at most getBlockTimeout() ms); on the render thread itself it runs
 * at once.
 */
public abstract class RenderThreadProxy {

    public abstract boolean isOnRenderThread();

    public abstract void post(Runnable runnable);

    protected int getBlockTimeout() {
        return 2000;
    }

    public void run(final Runnable runnable, boolean block) {
        if (isOnRenderThread()) {
            runnable.run();
            return;
        }
        if (!block) {
            post(runnable);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await(getBlockTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
