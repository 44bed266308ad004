/*
 * Generic factory that builds one frame holder for a given activity.
 */
package com.taobao.order.common;

public interface IFrameHolderFactory<T extends AbsFrameHolder> {
    T create(AbsActivity absActivity);
}
