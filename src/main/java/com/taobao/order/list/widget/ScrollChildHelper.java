package com.taobao.order.list.widget;

import android.view.View;

/** A child of ScrollContainer: its view, how far it scrolls, its edges, and the page's life cycle. */
public interface ScrollChildHelper {
    View getRootView();

    boolean canScroll();

    float getScrollRange();

    void childScrollBy(int dx, int dy);

    void scrollToPos(int pos, boolean smoothScroll);

    boolean reachTop();

    boolean reachBottom();

    void onLoadData();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
