package com.taobao.android.purchase.protocol.event;

/** Hooks one @BindEvent field's value up to its event. */
public interface EventBinder<T> {

    void bind(BindEvent event, T from);
}
