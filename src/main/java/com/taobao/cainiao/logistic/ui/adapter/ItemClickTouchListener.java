/*
 * Reports taps on a RecyclerView's rows while leaving its touch stream alone: events go through a
 * gesture detector, and a single tap over a row calls back with that row's view and adapter
 * position.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView's row into a click with the row's view and position.
 */
public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View view, int index);
    }

    private final GestureDetector mDetector;
    private final ItemClickCallback mCallback;

    public ItemClickTouchListener(Context context, ItemClickCallback callback) {
        mCallback = callback;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector answers true when onSingleTapUp fires; its other callbacks keep the default
        // false, so drags and flings give no click.
        if (child != null && mCallback != null && mDetector.onTouchEvent(e)) {
            mCallback.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // False leaves each event to the list, so it still scrolls and this listener's
        // onTouchEvent is not called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
