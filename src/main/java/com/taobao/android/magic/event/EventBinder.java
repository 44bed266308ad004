package com.taobao.android.magic.event;

/** Hooks a view holder's annotated field up to publish the given event tag. */
public interface EventBinder<T> {

    void bind(String eventTag, T target);
}
