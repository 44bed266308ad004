/*
 * Callback with a view's new and previous horizontal and vertical scroll offsets.
 */
package android.taobao.windvane.wvc.view.scroll;

import android.view.View;

public interface WVCOnScrollChangedListener {
    void onScrollChanged(View scrollView, int left, int top, int oldLeft, int oldTop);
}
