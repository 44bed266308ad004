// Stand-in for the UI kit's pull-to-refresh list feature
// (com.taobao.uikit.feature.features.PullToRefreshFeature): a drag down at the top of the list asks
// for a refresh, reaching the end (or a drag up there) asks for the next page; the caller reports
// when the load is done. Called members only.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshFeature extends AbsFeature<ListView> {

    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWN_REFRESHING = 1;
    private static final int STATE_UP_REFRESHING = 2;

    private final int mTouchSlop;
    private boolean mPullDownEnabled;
    private boolean mPullUpEnabled;
    private boolean mPullUpAuto;
    private int mState = STATE_IDLE;
    private float mDownY = -1;
    private OnPullToRefreshListener mListener;

    public PullToRefreshFeature(Context context) {
        mTouchSlop = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void enablePullDownToRefresh(boolean enable) {
        mPullDownEnabled = enable;
    }

    public void enablePullUpToRefresh(boolean enable) {
        mPullUpEnabled = enable;
    }

    public void setPullUpToRefreshAuto(boolean auto) {
        mPullUpAuto = auto;
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        mListener = listener;
    }

    public void setIsDownRefreshing() {
        mState = STATE_DOWN_REFRESHING;
    }

    public void setIsUpRefreshing() {
        mState = STATE_UP_REFRESHING;
    }

    public void setDownRefreshFinish(boolean success) {
        mState = STATE_IDLE;
    }

    public void setUpRefreshFinish(boolean success) {
        mState = STATE_IDLE;
    }

    public void onPullRefreshComplete() {
        mState = STATE_IDLE;
    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        ListView host = getHost();
        if (host == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY >= 0 && mState == STATE_IDLE) {
                    float dy = event.getY() - mDownY;
                    if (dy > mTouchSlop && mPullDownEnabled && isAtTop(host)) {
                        startDown();
                    } else if (-dy > mTouchSlop && mPullUpEnabled && isAtBottom(host)) {
                        startUp();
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
        if (mPullUpEnabled && mPullUpAuto && mState == STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startUp();
        }
    }

    private void startDown() {
        mState = STATE_DOWN_REFRESHING;
        if (mListener != null) {
            mListener.onPullDownToRefresh();
        }
    }

    private void startUp() {
        mState = STATE_UP_REFRESHING;
        if (mListener != null) {
            mListener.onPullUpToRefresh();
        }
    }

    private static boolean isAtTop(ListView host) {
        return host.getChildCount() == 0
                || (host.getFirstVisiblePosition() == 0 && host.getChildAt(0).getTop() >= host.getPaddingTop());
    }

    private static boolean isAtBottom(ListView host) {
        int count = host.getAdapter() == null ? 0 : host.getAdapter().getCount();
        return host.getChildCount() == 0 || host.getLastVisiblePosition() >= count - 1;
    }

    public interface OnPullToRefreshListener {

        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }
}
