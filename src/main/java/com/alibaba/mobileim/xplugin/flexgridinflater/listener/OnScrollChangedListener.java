package com.alibaba.mobileim.xplugin.flexgridinflater.listener;

import android.view.View;

/**
 * Arguments follow View.onScrollChanged: the new horizontal and vertical scroll origin, then the
 * previous ones.
 */
public interface OnScrollChangedListener {

    /**
     * On scroll changed.
     *
     * @param v      the v
     * @param l      the l
     * @param t      the t
     * @param oldl   the oldl
     * @param oldt   the oldt
     */
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt);

}
