// Stand-in for the UI kit's drag-to-refresh list feature (com.taobao.uikit.feature.features):
// a drag down at the top of its RecyclerView is a positive drag (refresh), a drag up at its
// bottom, when enabled, a negative one (next page), or, set to auto, reaching the bottom; the caller
// says when the load is done.
// Called members only.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class DragToRefreshFeature extends AbsFeature<RecyclerView> {

    public interface OnDragToRefreshListener {
        void onDragPositive();

        void onDragNegative();
    }

    private final int mTouchSlop;
    private boolean mPositiveDragEnabled = true;
    private boolean mNegativeDragEnabled;
    private boolean mNegativeDragAuto;
    private boolean mRefreshing;
    private float mDownY = -1;
    private OnDragToRefreshListener mListener;

    /** orientation 1: vertical */
    public DragToRefreshFeature(Context context, int orientation) {
        mTouchSlop = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void enablePositiveDrag(boolean enable) {
        mPositiveDragEnabled = enable;
    }

    public void setNegativeDragAuto(boolean auto) {
        mNegativeDragAuto = auto;
    }

    public void enableNegativeDrag(boolean enable) {
        mNegativeDragEnabled = enable;
    }

    public void setOnDragToRefreshListener(OnDragToRefreshListener listener) {
        mListener = listener;
    }

    public void onDragRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        RecyclerView host = getHost();
        if (host == null) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mDownY >= 0 && !mRefreshing && mListener != null) {
            float dy = event.getY() - mDownY;
            if (dy > mTouchSlop && mPositiveDragEnabled && !host.canScrollVertically(-1)) {
                mRefreshing = true;
                mListener.onDragPositive();
            } else if (-dy > mTouchSlop && mNegativeDragEnabled && !host.canScrollVertically(1)) {
                mRefreshing = true;
                mListener.onDragNegative();
            }
            mDownY = -1;
        }
    }

    @Override
    public void afterOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        RecyclerView host = getHost();
        if (mNegativeDragAuto && mNegativeDragEnabled && !mRefreshing && mListener != null && host != null
                && totalItemCount > 0 && !host.canScrollVertically(1)) {
            mRefreshing = true;
            mListener.onDragNegative();
        }
    }
}
