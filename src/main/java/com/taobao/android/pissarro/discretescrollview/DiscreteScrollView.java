/*
 * Builds the centring list from a horizontal LinearLayoutManager and a PagerSnapHelper whose snap
 * scroller is replaced to cap the settling time. fling caps the fling speed unless slide on fling
 * is set. Each scroll step reapplies the transformer to the children on screen. When scrolling
 * goes idle, the snap helper's centre view is compared with the last reported position, and a
 * differing position is reported to each listener.
 */
package com.taobao.android.pissarro.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal list that stops with one item at its centre: a fling moves one item (or, with
 * slide on fling, as far as it carries), the item at the centre is reported to the listeners once
 * the list rests, and the transformer scales the items by their distance from the centre.
 */
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener {
        void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> mListeners = new ArrayList<>();

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper() {
        @Override
        protected LinearSmoothScroller createSnapScroller(LayoutManager layoutManager) {
            // Super gives null when the layout manager can't tell scroll directions, and then no
            // snap scroller is made here either.
            final LinearSmoothScroller scroller = super.createSnapScroller(layoutManager);
            if (scroller == null) {
                return null;
            }
            return new LinearSmoothScroller(getContext()) {
                @Override
                protected void onTargetFound(View targetView, State state, Action action) {
                    int[] distances = calculateDistanceToFinalSnap(getLayoutManager(), targetView);
                    // The settle time is the deceleration time for the longer of the two
                    // distances, capped at the transition time. A zero time means the item is
                    // already centred, so no action is set.
                    int time = Math.min(mItemTransitionTimeMillis,
                            calculateTimeForDeceleration(Math.max(Math.abs(distances[0]), Math.abs(distances[1]))));
                    if (time > 0) {
                        action.update(distances[0], distances[1], time, mDecelerateInterpolator);
                    }
                }

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // At 320 dpi this gives 0.3125 ms a pixel. A 300-pixel settle then scrolls in
                    // 94 ms and decelerates in 281 ms, which the default 150 ms cap cuts to 150.
                    return 100f / displayMetrics.densityDpi;
                }
            };
        }
    };

    private ScaleTransformer mTransformer;

    private boolean mSlideOnFling;

    private int mItemTransitionTimeMillis = 150;

    /**
     * Last position reported to the listeners. It starts as NO_POSITION, so the first rest on any
     * item is reported.
     */
    private int mCurrentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mSnapHelper.attachToRecyclerView(this);
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        mListeners.add(listener);
    }

    public void removeItemChangedListener(OnItemChangedListener listener) {
        mListeners.remove(listener);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        mSlideOnFling = slideOnFling;
    }

    /** How long the list takes to come to rest on an item, at most. */
    public void setItemTransitionTimeMillis(int millis) {
        mItemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        mTransformer = transformer;
        applyTransform();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!mSlideOnFling) {
            // The speed is lowered to just above the minimum fling speed, keeping its sign, so the
            // snap helper still treats it as a fling and moves by direction. For example, -5000
            // with a minimum of 50 becomes -51. A slower fling is left as it is.
            velocityX = Integer.signum(velocityX) * Math.min(Math.abs(velocityX), getMinFlingVelocity() + 1);
        }
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransform();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View center = mSnapHelper.findSnapView(getLayoutManager());
            int position = center == null ? NO_POSITION : getChildAdapterPosition(center);
            // Reporting only a changed position keeps a second rest on the same item from being
            // reported again. The listener list is copied so listeners can remove themselves while
            // being told.
            if (position != NO_POSITION && position != mCurrentPosition) {
                mCurrentPosition = position;
                ViewHolder holder = getChildViewHolder(center);
                for (OnItemChangedListener listener : new ArrayList<>(mListeners)) {
                    listener.onCurrentItemChanged(holder, position);
                }
            }
        }
    }

    private void applyTransform() {
        if (mTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // The floor of 1 avoids dividing by zero for a child that has not been measured yet.
            // For example, a 1080-wide list has its centre at 540, and a 300-wide child spanning
            // 690 to 990 has its centre at 840, giving (840-540)/300 = 1, one item to the right.
            float width = Math.max(1, child.getWidth());
            mTransformer.transformItem(child, (childCenter - center) / width);
        }
    }
}
