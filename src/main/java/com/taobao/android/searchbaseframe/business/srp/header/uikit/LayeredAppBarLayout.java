/*
 * Stacks header children in independent layers that overlap in the same vertical space, and
 * spreads header scroll over layer 0 only. onMeasure sums each layer's children that are not
 * match_parent into mLayerHeights, takes the tallest layer as the content height, and measures
 * match_parent children to exactly that height. layoutChildViews stacks top-gravity children down
 * from the top padding and bottom-gravity children up from b, each layer on its own cursor, and
 * records start, height, level, offset and layer on every ViewTuple. calChildrenOffset reads the
 * layer-0 height from the last measure and tuple heights from the last layout, so it relies on
 * both having run first.
 */
package com.taobao.android.searchbaseframe.business.srp.header.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;

import com.taobao.android.searchbaseframe.uikit.appbar.SlideFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 按层分发
 * onMeasure：
 *<pre>
 *     1. 遍历所有非match_parent的child，按layer累加其heightWithMargin，
 *        将每层累加高度各自存入map
 *     2. 对于height为match_parent的child，按最大的层高度测量
 *</pre>
 * layoutChildViews：
 *<pre>
 *对于top层，正常布局
 *对于bottom层，从后向前布局
 *</pre>
 * offset缩放：
 *<pre>
 * 1. 先消化layer 0的空白高度
 * 2. 按level从低到高遍历layer 0的children，每个child消化不超过其高度的delta
 *</pre>
 **/
public class LayeredAppBarLayout extends SearchAppBarLayout {

    /**
     * Summed height, margins included, of each layer's children; rebuilt on every measure and read
     * for layer 0 in calChildrenOffset.
     */
    private final SparseIntArray mLayerHeights = new SparseIntArray();
    /**
     * Per-layer layout cursors, cleared on every layout; a layer with no entry starts at the top
     * padding, or at b for bottom-gravity children.
     */
    private final SparseIntArray mLayerNextTop = new SparseIntArray();
    private final SparseIntArray mLayerNextBottom = new SparseIntArray();
    private final ArrayList<View> mMatchParentViews = new ArrayList<>();

    public LayeredAppBarLayout(Context context) {
        super(context);
    }

    public LayeredAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds childAllowance to the running tempOffset of each visible tuple on headerTuple's layer
     * that comes before it in mSortedViews, and copies the sum into newOffset. Returns false when
     * no tuple precedes it. If headerTuple is not in the list, every visible tuple of its layer is
     * shifted.
     */
    @Override
    protected boolean calViewNewOffsetBefore(ViewTuple headerTuple, int childAllowance) {
        final int childCount = mSortedViews.size();
        boolean canMove = false;
        for (int i = 0; i < childCount; i++) {
            ViewTuple tuple = mSortedViews.get(i);
            if (tuple.view.getVisibility() == GONE) {
                continue;
            }
            if(tuple.layer != headerTuple.layer ) {
                continue;
            }
            if (tuple == headerTuple) {
                break;
            }
            canMove = true;
            tuple.newOffset = tuple.tempOffset + childAllowance;
            tuple.tempOffset = tuple.newOffset;
        }

        return canMove;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        invalidateScrollRanges();

        //获取测量大小
        int width = 0;
        int height = 0;
        int childState = 0;

        int childCount = getChildCount();
        mLayerHeights.clear();
        mMatchParentViews.clear();

        // Each child is measured against the full parent spec with no height used, because only
        // children of the same layer add up.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                // Measure the child only if it's not gone
                continue;
            }

            final SlideFrameLayout.LayoutParams lp = (SlideFrameLayout.LayoutParams) child.getLayoutParams();

            if(lp.height == SlideFrameLayout.LayoutParams.MATCH_PARENT) {
                mMatchParentViews.add(child);
            } else {
                //测量
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

                //累加
                int layerHeight = mLayerHeights.get(lp.layer);
                int childWidth = child.getMeasuredWidth();
                width = Math.max(width, childWidth + lp.leftMargin + lp.rightMargin);
                final int childHeight = child.getMeasuredHeight();
                // Example: layer 0 holds children of 40 and 60 px with a 5 px top margin, and
                // layer 1 holds one child of 80 px; layer 0 sums to 105, so height becomes 105.
                layerHeight += childHeight + lp.topMargin + lp.bottomMargin;
                mLayerHeights.put(lp.layer, layerHeight);
                height = Math.max(layerHeight, height);

                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        // In that example, a match_parent child on layer 1 is measured at exactly 105, and layer
        // 1's entry is overwritten with 105. Match_parent widths do not count toward the measured
        // width.
        for(View matchParentView: mMatchParentViews) {
            SlideFrameLayout.LayoutParams lp = (SlideFrameLayout.LayoutParams)matchParentView.getLayoutParams();
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            measureChildWithMargins(matchParentView, widthMeasureSpec, 0, heightSpec, 0);
            mLayerHeights.put(lp.layer, height);
            childState = combineMeasuredStates(childState, matchParentView.getMeasuredState());
        }

        // Account for padding too
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        // Check against our minimum height and width
        height = Math.max(height, getSuggestedMinimumHeight());
        width = Math.max(width, getSuggestedMinimumWidth());

        // A spec of 0 is UNSPECIFIED, so the height is not clipped by the parent's limit.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState),
                resolveSizeAndState(height, 0, childState << MEASURED_HEIGHT_STATE_SHIFT));

        if (height != mLastHeight) {
            onHeightChanged();
        }

        mLastHeight = height;

    }


    @Override
    protected void layoutChildViews(int l, int t, int r, int b) {
        mLayerNextTop.clear();
        mLayerNextBottom.clear();

        final int left = getPaddingLeft();
        final int right = r - l - getPaddingRight();
        final int top = getPaddingTop();

        final int count = mSortedViews.size();

        List<ViewTuple> bottomViewTuple = new ArrayList<>();

        // GONE children get a zero start and height but keep their level and layer, so the offset
        // passes can still classify them. Bottom-gravity children are deferred to the second pass.
        for (int i = 0; i < count; i++) {
            final ViewTuple viewTuple = mSortedViews.get(i);
            final View child = viewTuple.view;
            final SlideFrameLayout.LayoutParams lp = (SlideFrameLayout.LayoutParams) child.getLayoutParams();

            if (child.getVisibility() == GONE) {
                viewTuple.start = 0;
                viewTuple.height = 0;
                viewTuple.level = lp.level;
                viewTuple.offset = 0;
                viewTuple.layer = lp.layer;
                continue;
            }

            if ((lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                bottomViewTuple.add(viewTuple);
                continue;
            }

            // Each layer has its own cursor, so the first top child of every layer starts at the
            // top padding. start excludes the top margin while height includes both margins, so
            // the next child begins after this child's bottom margin.
            int nextTop = mLayerNextTop.get(lp.layer, top);
            child.layout(left + lp.leftMargin, nextTop + lp.topMargin,
                    right - lp.rightMargin, nextTop + lp.topMargin + child.getMeasuredHeight());

            viewTuple.start = nextTop;
            viewTuple.height = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            viewTuple.level = lp.level;
            viewTuple.offset = 0;
            viewTuple.layer = lp.layer;

            nextTop += viewTuple.height;
            mLayerNextTop.put(lp.layer, nextTop);
        }

        // Walking backwards puts the last bottom child against b, with earlier ones stacked above
        // it. For example, with A of 30 px then B of 20 px and b = 200, B spans 180–200 and A
        // spans 150–180.
        for(int i = bottomViewTuple.size() - 1; i>=0; i--) {
            ViewTuple viewTuple = bottomViewTuple.get(i);

            View child = viewTuple.view;
            final SlideFrameLayout.LayoutParams lp = (SlideFrameLayout.LayoutParams) child.getLayoutParams();

            int nextBottom = mLayerNextBottom.get(lp.layer, b);
            child.layout(left + lp.leftMargin, nextBottom - lp.bottomMargin - child.getMeasuredHeight(),
                    right - lp.rightMargin, nextBottom - lp.bottomMargin);

            viewTuple.start = nextBottom - lp.bottomMargin - child.getMeasuredHeight() - lp.topMargin;
            viewTuple.height = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            viewTuple.level = lp.level;
            viewTuple.offset = 0;
            viewTuple.layer = lp.layer;

            nextBottom -= viewTuple.height;
            mLayerNextBottom.put(lp.layer, nextBottom);
        }

    }

    /**
     * Works in two phases. First, any height by which the measured header exceeds layer 0 is
     * absorbed: every visible top-gravity layer-0 tuple gets that amount as newOffset and
     * tempOffset. Example: measured 300, layer 0 at 200, deltaY 150 gives 100 here, leaving 50.
     * Measured height includes padding and the suggested minimum; mLayerHeights does not.
     */
    @Override
    protected void calChildrenOffset(int deltaY) {
        int n = mLevelSortedViews.size();
        int layer0RemainHeight = getMeasuredHeight() - mLayerHeights.get(0);

        if(layer0RemainHeight > 0) {
            int realDeltaY = Math.min(layer0RemainHeight, deltaY);
            deltaY -= realDeltaY;
            for(int i = 0; i<n; i++){
                final ViewTuple viewTuple = mLevelSortedViews.get(i);
                final SlideFrameLayout.LayoutParams lp = (SlideFrameLayout.LayoutParams)viewTuple.view.getLayoutParams();

                if(viewTuple.view.getVisibility() == GONE){
                    continue;
                }

                if(viewTuple.layer == 0 && (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM) {
                    viewTuple.newOffset = realDeltaY;
                    viewTuple.tempOffset = realDeltaY;
                }
            }
        }

        // A negative deltaY also stops here; with blank height present it was applied whole in the
        // first phase.
        if(deltaY <= 0) {
            return;
        }

        for (int i = 0; i < n; i++) {
            final ViewTuple viewTuple = mLevelSortedViews.get(i);

            if (viewTuple.view.getVisibility() == GONE) {
                continue;
            }

            if(viewTuple.layer != 0) {
                continue;
            }

            // Continuing the example with 50 left: a 30 px layer-0 tuple takes 30 for the tuples
            // before it, and the next tuple takes 20. Bottom-gravity layer-0 tuples take part in
            // this phase.
            int viewHeightDeltaY = Math.min(viewTuple.height, deltaY);

            calViewNewOffsetBefore(viewTuple, viewHeightDeltaY);

            deltaY -= viewHeightDeltaY;

            if (deltaY <= 0) break;
        }
    }

    /**
     * While the stored range is zero, moves to the next level up, reading up to mMaxLevel + 1.
     * Returns 0 when there are no entries. super is not called, so SearchAppBarLayout's bottom
     * padding is not added here.
     */
    @Override
    public int getMinRangeWithShowingLevel(int flag) {
        int minRange;
        if (mLevelScrollRange.size() == 0) {
            minRange = 0;
        } else {
            minRange = mLevelScrollRange.get(flag);
            while (minRange == 0 && flag <= mMaxLevel) {
                minRange = mLevelScrollRange.get(++flag);
            }
        }
        return minRange;
    }
}
