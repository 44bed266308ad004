/*
 * Lets added features observe every touch and scroll after the list has handled it. The
 * constructor installs the only scroll listener the platform sees. The public setOnScrollListener
 * merely stores the caller's listener, which that internal listener calls before notifying the
 * features in the order they were added. Touches reach the list first, then each feature, and the
 * list's own result is returned.
 */
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加功能（下拉刷新、平滑滚动等）的 ListView，触摸与滚动交给各功能处理
 */
public class TListView extends ListView {

    /**
     * Insertion order is notification order; addFeature rejects a feature already present by
     * equals, so each appears once.
     */
    private final List<AbsFeature<? super ListView>> mFeatures = new ArrayList<>();
    private OnScrollListener mOnScrollListener;

    public TListView(Context context) {
        this(context, null);
    }

    public TListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must call super, because the override below only stores the listener; replacing this
        // internal listener would stop both features and the caller's listener from hearing
        // scrolls.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                for (AbsFeature<? super ListView> feature : mFeatures) {
                    feature.afterOnScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public boolean addFeature(AbsFeature<? super ListView> feature) {
        if (feature == null || mFeatures.contains(feature)) {
            return false;
        }
        feature.setHost(this);
        mFeatures.add(feature);
        return true;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Features run after super, so they see the event once the list has reacted to it, and
        // they cannot change the returned value.
        boolean handled = super.onTouchEvent(ev);
        for (AbsFeature<? super ListView> feature : mFeatures) {
            feature.afterOnTouchEvent(ev);
        }
        return handled;
    }
}
