/*
 * View-mode switch event, and the presenter applies only dst.
 */
package com.taobao.htao.android.bundle.search.event;

public class ViewModeChangedEvent {
    public int src;
    public int dst;

    public ViewModeChangedEvent(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
