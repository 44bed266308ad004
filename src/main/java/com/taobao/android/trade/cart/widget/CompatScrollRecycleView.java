/*
 * Lets a recycler view share vertical drags with one inner scrolling view. Each intercept call is
 * passed to a CompatScrollViewHelper, which answers TRUE, FALSE or DEFAULT. The view maps those
 * answers to intercept, do not intercept, or the parent class's normal decision. The inner view
 * and any manual scroll position must be set on this view, which forwards them to the helper.
 */
package com.taobao.android.trade.cart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.uikit.feature.view.TRecyclerView;

/**
 * <p>
 * 解决二级滑动冲突
 * {@link CompatScrollViewHelper#onInterceptTouchEvent} <br>
 */

public class CompatScrollRecycleView extends TRecyclerView {

    /**
     * Created in every constructor through init, so it is non-null before any touch event arrives.
     */
    private CompatScrollViewHelper mCompatScrollViewHelper;

    public CompatScrollRecycleView(Context context) {
        super(context);
        init();
    }

    public CompatScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompatScrollRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCompatScrollViewHelper = new CompatScrollViewHelper(getContext(), this);
    }

    /**
     *  如果RecyclerView还有内部(竖直)滑动的控件,需要设置对应关系
     */
    public void setInnerScrollView(View view) {
        // The inner view is kept by reference, and its visibility and scroll ability are checked
        // on each move.
        mCompatScrollViewHelper.setInnerScrollView(view);
    }

    /**
     * 滑动到顶部/中间/底部, 允许更精确的控制, 自行设置
     */
    public void setScrollPosition(CompatScrollViewHelper.ScrollPosition position) {
        mCompatScrollViewHelper.setScrollPosition(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A TRUE answer steals the gesture from the child, a FALSE answer leaves it with the inner
        // view, and DEFAULT keeps the base behaviour.
        CompatScrollViewHelper.InterceptType type = mCompatScrollViewHelper.onInterceptTouchEvent(ev);
        if (type == CompatScrollViewHelper.InterceptType.TRUE) {
            return true;
        } else if (type == CompatScrollViewHelper.InterceptType.FALSE) {
            return false;
        } else if (type == CompatScrollViewHelper.InterceptType.DEFAULT) {
            return super.onInterceptTouchEvent(ev);
        }
        // Any other answer also falls back to the parent class.
        return super.onInterceptTouchEvent(ev);
    }


}
