package com.taobao.search.rx.component;

/**
 * An event that a component emits through its {@link RxComponentCore}: the component's own actions
 * for the event's class take it first, then its parent's.
 */
public class RxComponentEvent {
}
