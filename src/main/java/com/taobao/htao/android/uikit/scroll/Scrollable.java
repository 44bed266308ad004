/*
 * Contract for views that report and set their vertical scroll offset, accept a parent for touch
 * interception and notify scroll callbacks.
 */
package com.taobao.htao.android.uikit.scroll;

import android.view.ViewGroup;

public interface Scrollable {
    int getCurrentScrollY();

    void scrollVerticallyTo(int scrollY);

    void setTouchInterceptionViewGroup(ViewGroup touchInterceptionViewGroup);

    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);
}
