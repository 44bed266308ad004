/*
 * Converts the dp margin to pixels, grows the delegate's hit rectangle by it on every side and
 * installs that as the parent's single TouchDelegate, replacing any earlier one; all four fields
 * must be set before run.
 */
package com.taobao.android.order.kit.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class ExpandTouchAreaRunnable implements Runnable {
    View delegate;
    int increadedDp;
    View parent;
    Context context;

    @Override
    public void run() {
        final Rect r = new Rect();
        delegate.getHitRect(r);
        final int increacedPx = Tools.dp2px(context, increadedDp);
        r.top = r.top - increacedPx;
        r.bottom = r.bottom + increacedPx;
        r.left = r.left - increacedPx;
        r.right = r.right + increacedPx;
        parent.setTouchDelegate(new TouchDelegate(r, delegate));
    }
}
