/*
 * Drains queued posts on the handler's looper thread. Enqueue sends a message only while
 * handlerActive is false. handleMessage then hands posts to the center in order until the queue is
 * empty or the time budget is used up. When the budget runs out, it sends itself a new message so
 * that other messages on the looper get a turn.
 */
package com.taobao.android.trade.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/** Delivers queued posts on the given looper, yielding after maxMillisInsideHandleMessage. */
final class HandlerPoster extends Handler {

    private final PendingPostQueue queue;
    private final int maxMillisInsideHandleMessage;
    private final EventCenter eventCenter;
    private boolean handlerActive;

    HandlerPoster(EventCenter eventCenter, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.eventCenter = eventCenter;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
        queue = new PendingPostQueue();
    }

    void enqueue(Subscription subscription, Event event, EventCallback callback) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event, callback);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventCenterException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Set only after a new message is sent, so the finally leaves handlerActive true for that
        // message and false otherwise, even when a subscriber throws.
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                // This first poll takes no lock. Only an empty result needs the locked re-check,
                // which a concurrent enqueue would otherwise slip past.
                PendingPost pendingPost = queue.poll();
                if (pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if (pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventCenter.invokeSubscriber(pendingPost);
                // Example: with a budget of 10 ms and posts that take 4 ms each, the third post
                // brings the time to 12 ms, so the remaining posts wait for the next message.
                long timeInMethod = SystemClock.uptimeMillis() - started;
                if (timeInMethod >= maxMillisInsideHandleMessage) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventCenterException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            handlerActive = rescheduled;
        }
    }
}
