package com.taobao.search.rx.lifecycle;

/** The steps of a page's life that its components follow. */
public enum RxLifecycleEvent {
    RESUME,
    PAUSE,
    DESTROY
}
