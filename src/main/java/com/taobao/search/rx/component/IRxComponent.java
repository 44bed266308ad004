package com.taobao.search.rx.component;

import android.support.annotation.Nullable;

/**
 * A part of a search page that takes the page's lifecycle and events through its
 * {@link RxComponentCore}.
 */
public interface IRxComponent {

    /** Registers the component's event actions; its core's init calls it. */
    void registerRxEventActions();

    void onRxResume();

    void onRxPause();

    void onRxDestroy();

    @Nullable
    RxComponentCore getComponentCore();
}
