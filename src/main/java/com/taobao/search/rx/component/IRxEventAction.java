package com.taobao.search.rx.component;

/**
 * What a component does with an event of one class; true when it has handled the event, so that
 * it goes no further up.
 */
public interface IRxEventAction<T extends RxComponentEvent> {
    boolean onEventAction(T event);
}
