/*
 * Keeps at most one runner on the center's executor. Enqueue starts a runner only while
 * executorRunning is false, and run hands posts to the center one at a time, in queue order. The
 * runner stops once no post arrives for about a second.
 */
package com.taobao.android.trade.event;

import android.util.Log;

/** Delivers queued posts one after another on one executor thread. */
final class BackgroundPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventCenter eventCenter;
    private volatile boolean executorRunning;

    BackgroundPoster(EventCenter eventCenter) {
        this.eventCenter = eventCenter;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Event event, EventCallback callback) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event, callback);
        // This lock is shared with run's final empty check, so a post enqueued just as the runner
        // decides to stop still gets a new runner.
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!executorRunning) {
                executorRunning = true;
                eventCenter.getExecutorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // Waits up to 1000 ms for the next post, so posts spaced closer than that are
                    // served by the same thread.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                executorRunning = false;
                                return;
                            }
                        }
                    }
                    eventCenter.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Log.w(EventCenter.TAG, Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Also cleared on interrupt, so the next enqueue starts a new runner for any posts
            // still queued.
            executorRunning = false;
        }
    }
}
