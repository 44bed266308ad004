/*
 * Receives region and scene events from the library and replays each on its handler's thread
 * through the abstract callbacks, while acquire and release count active users so that queued
 * callbacks are dropped when the last one leaves.
 */
package com.garroto.sentry;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RegionObserver {
    private Handler handler;
    private AtomicInteger activeCount = new AtomicInteger(0);

    public RegionObserver() {
        // Binds to the Looper of the constructing thread, which must have one.
        handler = new Handler();
    }

    public RegionObserver(Handler handler) {
        this.handler = handler;
    }

    void acquire() {
        activeCount.incrementAndGet();
    }

    void notifyRegionEntered(final Region region) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // no callback for entering a region
            }
        });
    }
    void notifySceneDetected(final Region region, final Scene scene) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The data argument is always null on this path.
                onSceneDetected(region, scene, null);
            }
        });
    }

    void release() {
        int count = activeCount.decrementAndGet();
        // Only when the count returns to zero are all queued callbacks on this handler removed,
        // including ones not yet delivered; for example, two acquires followed by two releases
        // clear the queue only on the second release.
        if (0 == count) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    void notifyRegionLeft(final Region region) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLeaveRegion(region);
            }
        });
    }

    void notifySceneLost(final Region region, final Scene scene) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSceneLost(region, scene);
            }
        });
    }

    protected abstract void onLeaveRegion(Region region);

    protected abstract void onSceneDetected(Region region, Scene scene, String data);

    protected abstract void onSceneLost(Region region, Scene scene);
}
