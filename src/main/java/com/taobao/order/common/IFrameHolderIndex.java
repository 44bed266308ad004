/*
 * Registry of frame holders that creates a holder by name for an activity and supports size and
 * clear.
 */
package com.taobao.order.common;

public interface IFrameHolderIndex {
    void clear();

    int size();

    AbsFrameHolder create(String name, AbsActivity absActivity);
}
