package com.taobao.htao.android.bundle.search.event;

/**
 * Fired while the goods list scrolls: direction 1 is down (hide the bars), 2 is up (show them).
 */
public class ScrollerEvent {
    public int direction;

    public ScrollerEvent(int direction) {
        this.direction = direction;
    }
}
