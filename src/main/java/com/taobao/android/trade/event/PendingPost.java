/*
 * Carries one delivery (event, subscription, callback) through a queue, linked by next.
 * obtainPendingPost reuses a pooled instance when there is one and otherwise makes a new one.
 * releasePendingPost clears the post and returns it to the pool, and both methods take the pool
 * list's lock.
 */
package com.taobao.android.trade.event;

import java.util.ArrayList;
import java.util.List;

/** A queued delivery; instances are pooled. */
final class PendingPost {

    private final static List<PendingPost> pendingPostPool = new ArrayList<PendingPost>();

    Event event;
    Subscription subscription;
    EventCallback callback;
    PendingPost next;

    private PendingPost(Event event, Subscription subscription, EventCallback callback) {
        this.event = event;
        this.subscription = subscription;
        this.callback = callback;
    }

    static PendingPost obtainPendingPost(Subscription subscription, Event event, EventCallback callback) {
        synchronized (pendingPostPool) {
            int size = pendingPostPool.size();
            if (size > 0) {
                // Takes the last element, so removal shifts nothing in the list.
                PendingPost pendingPost = pendingPostPool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscription = subscription;
                pendingPost.callback = callback;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscription, callback);
    }

    static void releasePendingPost(PendingPost pendingPost) {
        // Cleared before pooling, so a pooled post keeps no event, subscriber or callback
        // reachable.
        pendingPost.event = null;
        pendingPost.subscription = null;
        pendingPost.callback = null;
        pendingPost.next = null;
        synchronized (pendingPostPool) {
            // Don't let the pool grow indefinitely
            if (pendingPostPool.size() < 10000) {
                pendingPostPool.add(pendingPost);
            }
        }
    }
}
