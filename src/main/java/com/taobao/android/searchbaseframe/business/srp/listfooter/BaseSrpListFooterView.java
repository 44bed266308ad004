/*
 * Supplies the list footer's view: a vertical LinearLayout that spans its parent's width and wraps
 * its height, into which the widget inserts footer views at given positions and from which it
 * removes them.
 */
package com.taobao.android.searchbaseframe.business.srp.listfooter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.widget.AbsView;

public class BaseSrpListFooterView
        extends AbsView<LinearLayout, IBaseSrpListFooterPresenter>
        implements IBaseSrpListFooterView {

    // Member Data *********************************************************************************

    private LinearLayout mListFooterContainer;

    // IView Interface *****************************************************************************

    @Override
    public LinearLayout createView(Context param, @Nullable ViewGroup container) {
        mListFooterContainer = new LinearLayout(param);
        // Full width and wrapped height. The vertical orientation stacks footers top to bottom in
        // child index order.
        mListFooterContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mListFooterContainer.setOrientation(LinearLayout.VERTICAL);
        return mListFooterContainer;
    }

    /**
     * Null until createView has run; getListFooterContainer returns this same object.
     */
    @Override
    public LinearLayout getView() {
        return mListFooterContainer;
    }

    // IBaseSrpListFooterView Interface ************************************************************

    @Override
    public ViewGroup getListFooterContainer() {
        return mListFooterContainer;
    }

    /**
     * The index is the footer's slot as counted by the widget. LinearLayout accepts 0 up to the
     * current child count, or -1 to append, and addView throws for anything beyond that.
     */
    @Override
    public void addToListFooter(View v, int index) {
        mListFooterContainer.addView(v, index);
    }

    @Override
    public void removeListFooter(View v) {
        mListFooterContainer.removeView(v);
    }
}
