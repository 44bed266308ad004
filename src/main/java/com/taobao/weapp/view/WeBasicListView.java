/*
 * Makes the list its own scroll listener: the outer listener set through setOnScrollListener is
 * kept in mScrollListener and called first, then each feature gets afterOnScroll. Touch events
 * reach features after the list has handled them, and the unScroll flag lets the page drop move
 * events. Features are kept in add order with no equal duplicates.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.weapp.view.ext.IFeatureList;

import java.util.ArrayList;
import java.util.List;

/**
 * The list view of a page: it hands its touch and scroll events to its features (pull to refresh)
 * and, when set unscrollable, drops drag moves so that it does not scroll itself.
 */
public class WeBasicListView extends ListView implements IFeatureList<ListView>, AbsListView.OnScrollListener {

    private final List<AbsFeature<? super ListView>> mFeatures = new ArrayList<AbsFeature<? super ListView>>();
    private OnScrollListener mScrollListener;
    private boolean unScroll;

    public WeBasicListView(Context context) {
        super(context);
        init(context, null, 0);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        // The super call registers this object with ListView; the overridden setter below only
        // stores the outer listener, so later callers cannot displace this hook.
        super.setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean addFeature(AbsFeature<? super ListView> feature) {
        // Duplicates are found by equals; a refused feature is not given this list as host.
        if (feature == null || mFeatures.contains(feature)) {
            return false;
        }
        ((AbsFeature<ListView>) feature).setHost(this);
        return mFeatures.add(feature);
    }

    @Override
    public AbsFeature<? super ListView> findFeature(Class<? extends AbsFeature<? super ListView>> featureClz) {
        for (AbsFeature<? super ListView> feature : mFeatures) {
            // Matches the exact class only, so a subclass of featureClz is not found; the first
            // match in add order wins.
            if (feature.getClass() == featureClz) {
                return feature;
            }
        }
        return null;
    }

    @Override
    public boolean removeFeature(Class<? extends AbsFeature<? super ListView>> featureClz) {
        AbsFeature<? super ListView> feature = findFeature(featureClz);
        // Only that first match is removed, even if another feature of the same class was added.
        return feature != null && mFeatures.remove(feature);
    }

    @Override
    public void clearFeatures() {
        mFeatures.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list handles the event first, so features see it after scrolling has reacted; their
        // work does not change the returned value.
        boolean ret = super.onTouchEvent(ev);
        for (AbsFeature<? super ListView> feature : mFeatures) {
            feature.afterOnTouchEvent(ev);
        }
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only move events are dropped, so downs and ups still pass and rows can still get taps
        // while dragging cannot scroll; returning false tells the parent the move was not handled.
        if (unScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        for (AbsFeature<? super ListView> feature : mFeatures) {
            feature.afterOnScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public boolean isUnScroll() {
        return unScroll;
    }

    public void setUnScroll(boolean unScroll) {
        this.unScroll = unScroll;
    }

    /** Drops the listeners and features, so that a destroyed page is not called back. */
    public void releaseListeners() {
        // Scroll and touch callbacks still run afterwards but reach no listener or feature.
        mScrollListener = null;
        mFeatures.clear();
    }
}
