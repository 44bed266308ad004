/*
 * Wraps the support ViewPager so that callers register a single-method listener that hears only
 * page selection.
 */
package com.taobao.android.home.component.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home components' pager: the support library's ViewPager, whose page change listener
 * tells only the selected page.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Clearing first makes each call replace every listener added earlier through
        // addOnPageChangeListener, so passing null removes them all and adds none.
        clearOnPageChangeListeners();
        if (listener != null) {
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    listener.onPageSelected(position);
                }
            });
        }
    }
}
