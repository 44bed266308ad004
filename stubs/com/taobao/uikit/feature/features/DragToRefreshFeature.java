// Stand-in for the UI kit's drag-to-refresh feature of a recycler view
// (com.taobao.uikit.feature.features.DragToRefreshFeature): a drag down at the top of the list asks
// for a refresh (positive), reaching the end (or a drag up there) asks for the next page
// (negative); the caller reports when the load is done, or that no page is left. Called members only.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

public class DragToRefreshFeature extends AbsFeature<RecyclerView> {

    private final int mTouchSlop;
    private boolean mPositiveEnabled = true;
    private boolean mNegativeEnabled;
    private boolean mNegativeAuto;
    private boolean mNegativeFinished;
    private boolean mRefreshing;
    private float mDownY = -1;
    private OnDragToRefreshListener mListener;

    public DragToRefreshFeature(Context context, int orientation) {
        mTouchSlop = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void enablePositiveDrag(boolean enable) {
        mPositiveEnabled = enable;
    }

    public void enableNegativeDrag(boolean enable) {
        mNegativeEnabled = enable;
    }

    public void setNegativeDragAuto(boolean auto) {
        mNegativeAuto = auto;
    }

    public void setNegativeRefreshBackgroundColor(int color) {
    }

    public void setPositiveRefreshBackgroundColor(int color) {
    }

    public void setOnDragToRefreshListener(OnDragToRefreshListener listener) {
        mListener = listener;
    }

    /** With true the list has no further page: no drag up asks for one until this is reset. */
    public void setNegativeRefreshFinish(boolean finished) {
        mNegativeFinished = finished;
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
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && !mRefreshing) {
                    float dy = event.getY() - mDownY;
                    if (dy > mTouchSlop && mPositiveEnabled && !host.canScrollVertically(-1)) {
                        startPositive();
                    } else if (-dy > mTouchSlop && !host.canScrollVertically(1)) {
                        startNegative();
                    }
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
            default:
                break;
        }
    }

    @Override
    public void afterOnScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mNegativeAuto && !mRefreshing && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startNegative();
        }
    }

    private void startPositive() {
        mRefreshing = true;
        if (mListener != null) {
            mListener.onDragPositive();
        }
    }

    private void startNegative() {
        if (!mNegativeEnabled || mNegativeFinished) {
            return;
        }
        mRefreshing = true;
        if (mListener != null) {
            mListener.onDragNegative();
        }
    }

    public interface OnDragToRefreshListener {

        void onDragPositive();

        void onDragNegative();
    }
}
