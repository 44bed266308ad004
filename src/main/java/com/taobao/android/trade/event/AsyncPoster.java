/*
 * Each enqueue adds one post and submits this runnable to the center's executor once, so each run
 * takes one post and hands it to the center. Posts may run at the same time on different threads,
 * in any order.
 */
package com.taobao.android.trade.event;

/** Delivers each post on its own executor task. */
final class AsyncPoster implements Runnable {

    private final PendingPostQueue queue;
    private final EventCenter eventCenter;

    AsyncPoster(EventCenter eventCenter) {
        this.eventCenter = eventCenter;
        queue = new PendingPostQueue();
    }

    public void enqueue(Subscription subscription, Event event, EventCallback callback) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event, callback);
        queue.enqueue(pendingPost);
        eventCenter.getExecutorService().execute(this);
    }

    @Override
    public void run() {
        // One post is queued before each submit, so a run that finds the queue empty means the
        // counts went out of step.
        PendingPost pendingPost = queue.poll();
        if (pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventCenter.invokeSubscriber(pendingPost);
    }
}
