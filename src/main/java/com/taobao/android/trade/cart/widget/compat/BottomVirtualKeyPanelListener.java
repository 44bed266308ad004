/*
 * Tracks the height of the window's visible display area as seen from an observed view, storing
 * the latest value when it changes.
 */
package com.taobao.android.trade.cart.widget.compat;

import android.graphics.Rect;
import android.view.View;

public class BottomVirtualKeyPanelListener {
    private View mViewObserved;
    /**
     * The last height recorded by checkUsableHeight; it starts at 0, so the first nonzero measure
     * always replaces it.
     */
    private int usableHeightPrevious;

    /**
     * VirtualKeyPanel Status Change Callback
     */
    public interface OnVirtualKeyPanelStatusChangedListener {
    }

    final void checkUsableHeight(int usableHeightNow, OnVirtualKeyPanelStatusChangedListener callback) {
        if (usableHeightNow != usableHeightPrevious) {
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Visible frame height in pixels. For example, top 50 and bottom 1800 give 1750. mViewObserved
     * must be set before this is called.
     */
    final int computeUsableHeight() {
        Rect rect = new Rect();
        mViewObserved.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }
}
