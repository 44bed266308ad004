/*
 * Links posts through their next fields from head to tail. Every method locks the queue, and
 * enqueue wakes any thread waiting in the timed poll.
 */
package com.taobao.android.trade.event;

/** A first-in first-out list of pending posts. */
final class PendingPostQueue {

    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        // tail is null only when the queue is empty, and then head must be null too.
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else if (head == null) {
            head = tail = pendingPost;
        } else {
            throw new IllegalStateException("Head present, but no tail");
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
        }
        return pendingPost;
    }

    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        // Waits only once. After a wake-up or the timeout it polls, so it can still return null.
        if (head == null) {
            wait(maxMillisToWait);
        }
        return poll();
    }
}
