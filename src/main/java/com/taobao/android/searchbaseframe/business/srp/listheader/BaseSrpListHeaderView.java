/*
 * Supplies the list header's view: a vertical LinearLayout that spans its parent's width and wraps
 * its height, into which the widget inserts header views at given positions and from which it
 * removes them.
 */
package com.taobao.android.searchbaseframe.business.srp.listheader;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.widget.AbsView;

public class BaseSrpListHeaderView
        extends AbsView<LinearLayout, IBaseSrpListHeaderPresenter>
        implements IBaseSrpListHeaderView {

    // Member Data *********************************************************************************

    private LinearLayout mListHeaderContainer;

    // IView Interface *****************************************************************************

    @Override
    public LinearLayout createView(Context param, @Nullable ViewGroup container) {
        mListHeaderContainer = new LinearLayout(param);
        // Full width and wrapped height. The vertical orientation stacks headers top to bottom in
        // child index order.
        mListHeaderContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mListHeaderContainer.setOrientation(LinearLayout.VERTICAL);
        return mListHeaderContainer;
    }

    /**
     * Null until createView has run; getListHeaderContainer returns this same object.
     */
    @Override
    public LinearLayout getView() {
        return mListHeaderContainer;
    }

    // IBaseSrpListHeaderView Interface ************************************************************

    @Override
    public ViewGroup getListHeaderContainer() {
        return mListHeaderContainer;
    }

    /**
     * The index is the header's slot as counted by the widget. LinearLayout accepts 0 up to the
     * current child count, or -1 to append, and addView throws for anything beyond that.
     */
    @Override
    public void addToListHeader(View v, int index) {
        mListHeaderContainer.addView(v, index);
    }

    @Override
    public void removeListHeader(View v) {
        mListHeaderContainer.removeView(v);
    }
}
