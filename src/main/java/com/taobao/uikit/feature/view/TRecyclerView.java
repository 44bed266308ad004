/*
 * Feeds added features the same afterOnScroll and afterOnTouchEvent calls that TListView gives, on
 * top of the app's recycler view. RecyclerView reports scrolls only as deltas, so the
 * ListView-style first, visible and total values are rebuilt from the layout manager and the
 * attached children. The nested interface lets click listeners receive this subclass instead of
 * the base type.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * The UI kit's recycler view: the app's list with header/footer rows and item clicks
 * (com.taobao.htao.android.uikit.widget.TRecyclerView), plus the kit's features, which get its
 * touch and scroll events like TListView's.
 */
public class TRecyclerView extends com.taobao.htao.android.uikit.widget.TRecyclerView {

    /** An item click as the kit gives it: with the kit's list. */
    public interface OnItemClickListener extends com.taobao.htao.android.uikit.widget.TRecyclerView.OnItemClickListener {

        void onItemClick(TRecyclerView parent, View view, int position, long id);

        @Override
        default void onItemClick(com.taobao.htao.android.uikit.widget.TRecyclerView parent, View view, int position, long id) {
            // Bridges the base signature to the kit one; the cast throws ClassCastException when
            // the parent passed is not a kit TRecyclerView.
            onItemClick((TRecyclerView) parent, view, position, id);
        }
    }

    private final List<AbsFeature<? super RecyclerView>> mFeatures = new ArrayList<AbsFeature<? super RecyclerView>>();

    public TRecyclerView(Context context) {
        this(context, null);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // addOnScrollListener adds rather than replaces, so listeners that callers add still run
        // alongside this one.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The total is 0 without a layout manager, and the first visible item is 0 with no
                // children. For example, children for items 5 to 9 of 40 give (5, 5, 40).
                // getChildAdapterPosition can return NO_POSITION (-1) for a child that is being
                // removed.
                LayoutManager layout = getLayoutManager();
                int count = layout == null ? 0 : layout.getItemCount();
                int first = getChildCount() == 0 ? 0 : getChildAdapterPosition(getChildAt(0));
                for (AbsFeature<? super RecyclerView> feature : mFeatures) {
                    feature.afterOnScroll(first, getChildCount(), count);
                }
            }
        });
    }

    public boolean addFeature(AbsFeature<? super RecyclerView> feature) {
        if (feature == null || mFeatures.contains(feature)) {
            return false;
        }
        feature.setHost(this);
        mFeatures.add(feature);
        return true;
    }

    public void clearFeatures() {
        for (AbsFeature<? super RecyclerView> feature : mFeatures) {
            // Detaching the host before emptying the list means a cleared feature no longer points
            // at this view, and it can be added again since contains no longer finds it.
            feature.setHost(null);
        }
        mFeatures.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // As in TListView, features see the touch after the recycler view and do not affect the
        // returned value.
        boolean handled = super.onTouchEvent(ev);
        for (AbsFeature<? super RecyclerView> feature : mFeatures) {
            feature.afterOnTouchEvent(ev);
        }
        return handled;
    }
}
