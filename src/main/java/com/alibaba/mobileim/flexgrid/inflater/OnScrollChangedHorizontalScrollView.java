/*
 * A horizontal scroll view that passes each scroll-position change to one optional listener. The
 * callback runs after the view's own handling and includes the old and new offsets.
 */
package com.alibaba.mobileim.flexgrid.inflater;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.alibaba.mobileim.xplugin.flexgridinflater.listener.OnScrollChangedListener;

/** A scrolling flex grid box: tells its listener each change of its scroll position. */
public class OnScrollChangedHorizontalScrollView extends HorizontalScrollView {

    /**
     * Null means scrolling reports nothing; setting a new listener replaces the old one.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public OnScrollChangedHorizontalScrollView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // The view passes itself, so one listener can serve several boxes and tell them apart.
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
