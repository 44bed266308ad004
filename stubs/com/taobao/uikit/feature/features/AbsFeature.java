// Stand-in for the UI kit's view feature base (com.taobao.uikit.feature.features.AbsFeature): a
// behaviour added to a host view, which hands it its touch and scroll events; called members only.
package com.taobao.uikit.feature.features;

import android.view.MotionEvent;
import android.view.View;

public abstract class AbsFeature<T extends View> {

    protected T mHost;

    public void setHost(T host) {
        mHost = host;
    }

    public T getHost() {
        return mHost;
    }

    /** 宿主收到触摸事件后调用 */
    public void afterOnTouchEvent(MotionEvent event) {
    }

    /** 宿主滚动后调用 */
    public void afterOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
