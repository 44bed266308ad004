/*
 * Bus event carrying a sort value, which the presenter applies before reloading.
 */
package com.taobao.htao.android.bundle.search.event;

public class SortChangedEvent {
    public String sort;

    public SortChangedEvent(String sort) {
        this.sort = sort;
    }
}
