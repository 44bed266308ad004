/*
 * A vertical LinearLayout that stacks a header LoadingLayout, the view built by
 * createRefreshableView and a footer LoadingLayout, and reveals the header or footer by scrolling
 * its own content. onInterceptTouchEvent watches each gesture and, through checkDragStart, takes
 * it over once the finger passes the touch slop towards an end that may be pulled and whose
 * content is already at that end. onTouchEvent then moves the content with pullEvent, and on
 * release either calls startRefreshing or snaps back. mState, mCurrentMode, mIsBeingDragged and
 * mInitialY/mLastY are shared across these calls. A refresh lasts until the caller calls
 * onRefreshComplete.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉/上拉刷新容器：上面是下拉的提示头，中间是可刷新的视图，下面是上拉的提示尾。
 * 内容到顶（或到底）后继续拉，提示依次为 pull 和 release 文字；拉够距离后松开进入刷新，显示 refreshing 文字，
 * 并通知监听器，直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * mMode is the set of ends that may be pulled; mCurrentMode is the one end chosen when a drag
     * starts.
     */
    public enum Mode {
        PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

        boolean canPullDown() {
            return this == PULL_DOWN_TO_REFRESH || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_UP_TO_REFRESH || this == BOTH;
        }
    }

    /**
     * Gets one call with no direction; when both listener kinds are set, only this one is called.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    /**
     * Divides the finger distance into the scroll distance, e.g. a 300 px pull scrolls the content
     * by 150 px.
     */
    private static final float FRICTION = 2.0f;
    /**
     * Height of the header and footer, and also the scroll distance at which the pull text turns
     * into the release text; at density 3 it is 180 px.
     */
    private static final int LOADING_VIEW_HEIGHT_DP = 60;

    /**
     * mState holds one of these values, and it applies only to the side named by mCurrentMode.
     */
    private static final int STATE_PULL_TO_REFRESH = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mLoadingHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
    /**
     * Null until the first drag starts; while it is null, refreshLabels shows the pull text on
     * both sides.
     */
    private Mode mCurrentMode;
    private int mState = STATE_PULL_TO_REFRESH;
    private boolean mPullToRefreshEnabled = true;
    /**
     * When true, every touch during a refresh is taken and consumed here, so the inner view cannot
     * scroll until onRefreshComplete.
     */
    private boolean mDisableScrollingWhileRefreshing = true;
    private boolean mShowIndicator = true;
    private boolean mIsBeingDragged;
    /**
     * Set to the current Y when a drag starts, so the pull is measured from there and does not
     * jump by the slop distance.
     */
    private float mInitialY;
    private float mLastY;

    private OnRefreshListener mOnRefreshListener;
    private OnRefreshListener2 mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Rounded from dp to px, e.g. 60 dp at density 2.75 gives 165 px.
        mLoadingHeight = Math.round(LOADING_VIEW_HEIGHT_DP * getResources().getDisplayMetrics().density);

        mHeaderLayout = new LoadingLayout(context);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Runs inside the superclass constructor, so an overriding method sees its own subclass's
        // fields not yet initialised.
        mRefreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 makes the inner view fill whatever space the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooterLayout = new LoadingLayout(context);
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // 头和尾放在可见区域外，拉动时才滚进来
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    /**
     * 建立中间可刷新的视图
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Only read in checkDragStart and onTouchEvent, so a drag already under way keeps its side.
     */
    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * When false, both touch handlers return false and every touch reaches the inner view
     * unchanged.
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public boolean isPullToRefreshEnabled() {
        return mPullToRefreshEnabled;
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        mDisableScrollingWhileRefreshing = disable;
    }

    public void setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        mOnRefreshListener2 = listener;
    }

    public void setPullLabel(String label) {
        // Both sides get the text, and refreshLabels then shows it right away in the current
        // state.
        mHeaderLayout.pullLabel = label;
        mFooterLayout.pullLabel = label;
        refreshLabels();
    }

    public void setPullLabel(String label, Mode mode) {
        loadingLayout(mode).pullLabel = label;
        refreshLabels();
    }

    public void setReleaseLabel(String label) {
        mHeaderLayout.releaseLabel = label;
        mFooterLayout.releaseLabel = label;
        refreshLabels();
    }

    public void setReleaseLabel(String label, Mode mode) {
        loadingLayout(mode).releaseLabel = label;
        refreshLabels();
    }

    public void setRefreshingLabel(String label) {
        mHeaderLayout.refreshingLabel = label;
        mFooterLayout.refreshingLabel = label;
        refreshLabels();
    }

    public void setRefreshingLabel(String label, Mode mode) {
        loadingLayout(mode).refreshingLabel = label;
        refreshLabels();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setSubText(label);
        mFooterLayout.setSubText(label);
    }

    /**
     * 头部回到初始的下拉状态
     */
    public void resetHeadLayout() {
        // mState is left untouched, so the next refreshLabels call shows the text for mState
        // again.
        mHeaderLayout.show(STATE_PULL_TO_REFRESH);
        mFooterLayout.show(STATE_PULL_TO_REFRESH);
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * Snaps back with scrollTo and no animation; clearing mIsBeingDragged keeps a later move from
     * resuming an old drag.
     */
    public void onRefreshComplete() {
        mState = STATE_PULL_TO_REFRESH;
        mIsBeingDragged = false;
        resetHeadLayout();
        scrollTo(0, 0);
    }

    /**
     * 刷新结束，两个参数是调用方带来的这次刷新的结果（失败、有更新），头部同样回到下拉状态
     */
    public void onRefreshComplete(boolean failed, boolean updated) {
        onRefreshComplete();
    }

    /**
     * Only PULL_UP_TO_REFRESH selects the footer; PULL_DOWN_TO_REFRESH and BOTH both select the
     * header.
     */
    private LoadingLayout loadingLayout(Mode mode) {
        return mode == Mode.PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
    }

    private void refreshLabels() {
        // Example: in an upward pull that has reached the release state, the footer shows its
        // release text and the header its pull text.
        mHeaderLayout.show(mCurrentMode == Mode.PULL_DOWN_TO_REFRESH ? mState : STATE_PULL_TO_REFRESH);
        mFooterLayout.show(mCurrentMode == Mode.PULL_UP_TO_REFRESH ? mState : STATE_PULL_TO_REFRESH);
    }

    protected boolean isReadyForPullDown() {
        // True when the content cannot scroll further up, i.e. at its top; short content that
        // cannot scroll at all is ready at both ends.
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullUp() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || !isEnabled()) {
            return false;
        }
        if (isRefreshing()) {
            // With scrolling disabled, the whole gesture is taken from the child so that
            // onTouchEvent can consume it.
            return mDisableScrollingWhileRefreshing;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Returning false on DOWN lets the child get the press, so taps and normal list
            // scrolling still work.
            mInitialY = mLastY = event.getY();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            // Once this sets mIsBeingDragged, returning true hands the rest of the gesture to
            // onTouchEvent.
            checkDragStart(event);
        }
        return mIsBeingDragged;
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards a side that may be
     * pulled and whose content is at its end.
     */
    private void checkDragStart(MotionEvent event) {
        // mLastY only changes on DOWN or once a drag is under way, so before a drag dy is the
        // total movement since DOWN; e.g. with a slop of 24 px, 30 px downward at the top starts a
        // pull-down.
        float dy = event.getY() - mLastY;
        if (Math.abs(dy) > mTouchSlop) {
            if (dy > 0 && mMode.canPullDown() && isReadyForPullDown()) {
                mCurrentMode = Mode.PULL_DOWN_TO_REFRESH;
                mIsBeingDragged = true;
            } else if (dy < 0 && mMode.canPullUp() && isReadyForPullUp()) {
                mCurrentMode = Mode.PULL_UP_TO_REFRESH;
                mIsBeingDragged = true;
            }
            if (mIsBeingDragged) {
                mInitialY = mLastY = event.getY();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullToRefreshEnabled || !isEnabled()) {
            return false;
        }
        if (isRefreshing() && mDisableScrollingWhileRefreshing) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the press (e.g. an empty list): this view follows the gesture
                // itself when a pull could start.
                mInitialY = mLastY = event.getY();
                // Returning false here means this view gets no further events of the gesture, so
                // it only goes on when some end is ready.
                return (mMode.canPullDown() && isReadyForPullDown()) || (mMode.canPullUp() && isReadyForPullUp());
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkDragStart(event);
                }
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                // Moves that do not start a drag are still consumed, since this view already owns
                // the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A drag that reached the release distance starts the refresh; a shorter one
                    // snaps back without a refresh.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        scrollTo(0, 0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullEvent() {
        int scroll;
        if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH) {
            // Pulling down gives a scroll of zero or less, e.g. a finger 300 px below the start
            // gives -150, which moves the content down to show the header; moving back above the
            // start stops at 0.
            scroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        // Also recomputed at zero while in the release state, so moving back to the start falls
        // back to pull; e.g. with a 180 px height, a scroll of 150 stays in pull and 180 turns to
        // release.
        if (scroll != 0 || mState == STATE_RELEASE_TO_REFRESH) {
            int state = Math.abs(scroll) >= mLoadingHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
            if (state != mState) {
                mState = state;
                refreshLabels();
            }
        }
    }

    private void startRefreshing() {
        mState = STATE_REFRESHING;
        refreshLabels();
        // Stops exactly one header or footer height away, so the whole loading row stays in view
        // while refreshing.
        scrollTo(0, mCurrentMode == Mode.PULL_DOWN_TO_REFRESH ? -mLoadingHeight : mLoadingHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_DOWN_TO_REFRESH) {
                mOnRefreshListener2.onPullDownToRefresh();
            } else {
                mOnRefreshListener2.onPullUpToRefresh();
            }
        }
    }

    /**
     * 提示头/尾：一行状态文字，一行副文字（上次更新时间）
     */
    private static class LoadingLayout extends LinearLayout {
        /**
         * Empty rather than null until set, so show() puts blank text in the row.
         */
        String pullLabel = "";
        String releaseLabel = "";
        String refreshingLabel = "";
        private final TextView mText;
        private final TextView mSubText;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mText = new TextView(context);
            mText.setTextColor(Color.parseColor("#666666"));
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mText);
            mSubText = new TextView(context);
            mSubText.setTextColor(Color.parseColor("#999999"));
            mSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mSubText.setVisibility(GONE);
            addView(mSubText);
        }

        void show(int state) {
            mText.setText(state == STATE_REFRESHING ? refreshingLabel
                    : state == STATE_RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
        }

        void setSubText(CharSequence text) {
            mSubText.setText(text);
            // Empty or null text hides the second line, so the status text stays centred alone.
            mSubText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }
}
