/*
 * Decides whether a vertically scrolling parent should take a drag away from one inner scrolling
 * view. The down event records a start Y. Each later move compares its Y against that start, and
 * once the distance passes the touch slop it weighs the parent's scroll room against whether the
 * inner view has reached its top or bottom. For views other than WebView, the top and bottom flags
 * are refreshed from the inner view on every such move. For a WebView they keep whatever
 * setScrollPosition last stored.
 */
package com.taobao.android.trade.cart.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * <p>
 * 解决Parent和内部View的滑动事件冲突<br/>
 * 设置内部View, 判断每次{@link #onInterceptTouchEvent(MotionEvent)}滑动的Y方向, 决定RecyclerView的滑动.
 * <br/>
 *
 */
public class CompatScrollViewHelper {
    private Context mContext;
    private ViewGroup mParentView;
    private View mScrollView;
    /**
     * Platform distance in pixels a finger must travel before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * Set only on the down event, so deltaY is measured from the touch start, not from the
     * previous move.
     */
    private float mMotionY = 0;

    /** 内部ScrollView的滑动到了顶部  */
    boolean isScrollViewTopReached = true;
    /** 内部ScrollView的滑动到了底部 */
    boolean isScrollViewBottomReached = false;

    public CompatScrollViewHelper(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        init();
    }

    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    public void setInnerScrollView(View innerScrollView) {
        mScrollView = innerScrollView;
    }

    public enum ScrollPosition {
        TOP,
        MID,
        BOTTOM,
    }

    /**
     * 滑动到顶部/中间/底部, 允许更精确的控制, 自行设置
     */
    public void setScrollPosition(ScrollPosition position) {
        // A null position throws NullPointerException from the enum switch. For non-WebView inner
        // views, the next qualifying move overwrites these flags.
        switch (position) {
            case TOP: {
                isScrollViewTopReached = true;
                isScrollViewBottomReached = false;
                break;
            }
            case MID: {
                isScrollViewTopReached = false;
                isScrollViewBottomReached = false;
                break;
            }
            case BOTTOM: {
                isScrollViewTopReached = false;
                isScrollViewBottomReached = true;
                break;
            }
            default:
                break;
        }
    }

    public enum InterceptType {
        TRUE,
        FALSE,
        DEFAULT,
    }

    /**
     *
     * 拦截事件处理
     * {@link #isScrollViewTopReached}
     * <br/>
     * - 内部没有设置: 由Super事件处理
     * - 内部可以滑动: 由内部View处理该事件
     * - 内部不能滑动: 由Parent拦截事件
     */
    public InterceptType onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mMotionY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                ev.getX();
                float y = ev.getY();

                // Negative means the finger moved up. For example, a down at 500 and a move at 480
                // give -20, which passes a slop of 16.
                int deltaY = (int) (y - mMotionY);
                int absDeltaY = Math.abs(deltaY);

                if (absDeltaY > mTouchSlop) {
                    if (mScrollView != null) {
                        View ScrollView = this.mScrollView;
                        Rect temp = new Rect();
                        // The inner view must be both shown and partly on screen; otherwise the
                        // default handling applies.
                        boolean visible = ScrollView.getGlobalVisibleRect(temp);
                        if (ScrollView.isShown() && visible) {
                            // WebView 不检查滑动状态
                            if (!(ScrollView instanceof WebView)) {
                                // Direction -1 tests scrolling toward the top and 1 toward the
                                // bottom, so a view that cannot scroll at all counts as at both
                                // ends.
                                isScrollViewTopReached = !ViewCompat.canScrollVertically(ScrollView, -1);
                                isScrollViewBottomReached = !ViewCompat.canScrollVertically(ScrollView, 1);
                            }
                            // The parent takes an upward drag whenever it can still scroll further
                            // down, whatever the inner view's state.
                            if (ViewCompat.canScrollVertically(mParentView, 1) && deltaY < 0) {
                                return InterceptType.TRUE;
                            }
                            // 下拉 & 内部View滑动到顶部
                            if (ViewCompat.canScrollVertically(mParentView, -1) && deltaY > 0 && isScrollViewTopReached) {
                                return InterceptType.TRUE;
                            }
                            // When the parent is already at its bottom, an upward drag stays with
                            // the inner view until that view reaches its own bottom.
                            if (deltaY < 0 && !ViewCompat.canScrollVertically(mParentView, 1) && !isScrollViewBottomReached) {
                                return InterceptType.FALSE;
                            }
                            // A downward drag goes to the inner view while it can still scroll
                            // toward its top.
                            if (deltaY > 0 && !isScrollViewTopReached) {
                                return InterceptType.FALSE;
                            }
                        }
                    }
                }
                break;
            }

            default:
                break;
        }
        // Covers down events, moves within the slop, a missing or hidden inner view, and moves no
        // rule claimed.
        return InterceptType.DEFAULT;// 默认Super视图处理
    }
}
