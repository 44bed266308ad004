/*
 * Stacks visible children top to bottom in order of their layout position, sizes itself to their
 * summed height, and collapses by moving itself up by a non-positive offset while shifting some
 * children back down so they stay visible. Each layout builds ViewTuple records that are shared by
 * two lists, one sorted by position and one by level then position. It then lays the children out
 * and computes the cumulative height for each level. setOffset clamps the offset, lets the lowest
 * levels absorb it first, adds each absorbed amount to every child positioned above the absorbing
 * one, then moves the children and the layout itself. fling, flyTo and freeFlyTo drive setOffset
 * frame by frame through a scroller and a self-reposting runnable.
 */
package com.taobao.android.searchbaseframe.uikit.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SlideFrameLayout extends FrameLayout {
    protected static final int DEFAULT_LAYER = 0;

    /**
     * While true, the running animation skips onScroll and onFlyFinished, and
     * abortScrollOnTouchDown leaves it running.
     */
    private boolean mIsFreeFly = false; //是否是在飞
    protected int mLastHeight = 0;

    private WindowInsetsCompat mLastInsets;

    private Runnable mFlingRunnable;
    private ScrollerCompat mScroller;

    /**
     * Orders tuples by ascending LayoutParams.position; Collections.sort is stable, so equal
     * positions keep their previous list order.
     */
    private static Comparator<ViewTuple> sViewComparator = new Comparator<ViewTuple>() {
        @Override
        public int compare(ViewTuple lhs, ViewTuple rhs) {
            return ((LayoutParams)(lhs.view.getLayoutParams())).position - ((LayoutParams)(rhs.view.getLayoutParams())).position;
        }
    };

    /**
     * The level difference is weighted by 100 before the position difference is added, so level
     * decides the order as long as position gaps stay below 100; for example, level 0 position 5
     * against level 1 position 2 gives -100 + 3 = -97.
     */
    private static Comparator<ViewTuple> sLevelComparator = new Comparator<ViewTuple>() {
        @Override
        public int compare(ViewTuple lhs, ViewTuple rhs) {
            return ( ((LayoutParams)(lhs.view.getLayoutParams())).level - ((LayoutParams)(rhs.view.getLayoutParams())).level ) * 100 + ((LayoutParams)(lhs.view.getLayoutParams())).position - ((LayoutParams)(rhs.view.getLayoutParams())).position;
        }
    };

    /**
     * Integer.MAX_VALUE means no stay-on-screen level has been set; constrainOffset reads it to
     * find the lowest allowed offset.
     */
    private int mMinOffsetLevel = Integer.MAX_VALUE;

    // level 相关信息
    protected final SparseIntArray mLevelScrollRange = new SparseIntArray(); // 按照 level 存储累计的 height 值
    /**
     * Rewritten by ensureScrollRanges, which starts from 0, so after a layout it is at least 0.
     */
    protected int mMaxLevel = -1; // 默认值

    /**
     * Both lists hold the same ViewTuple objects, so a view assigned through one list is seen by
     * the other.
     */
    protected final ArrayList<ViewTuple> mSortedViews = new ArrayList<>(); // 按照 position 排序存储
    protected final ArrayList<ViewTuple> mLevelSortedViews = new ArrayList<>(); // 按照 Level 存储

    public SlideFrameLayout(Context context) {
        this(context, null);
    }

    public SlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Routes inset changes to onWindowInsetChanged so the cached level ranges are dropped
        // whenever the effective insets change.
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return SlideFrameLayout.this.onWindowInsetChanged(insets);
            }
        });
    }

    private WindowInsetsCompat onWindowInsetChanged(WindowInsetsCompat insets) {
        // Insets only count while fitsSystemWindows is set; otherwise null is stored, so turning
        // the flag off also counts as a change. The comparison is by reference, and the insets are
        // returned unconsumed.
        WindowInsetsCompat newInsets = null;
        if (ViewCompat.getFitsSystemWindows(this)) {
            newInsets = insets;
        }
        if (newInsets != mLastInsets) {
            mLastInsets = newInsets;
            invalidateScrollRanges();
        }
        return insets;
    }

    /**
     * 终止所有滚动（手滑导致）
     */
    public void abortScrollOnTouchDown() {
        // A free-fly animation is deliberately left running here, so only fling and flyTo
        // animations stop on touch down.
        if (mIsFreeFly || mScroller == null) {
            return;
        }
        mScroller.abortAnimation();
    }

    /**
     * 是否正在滚动
     */
    public boolean isFling() {
        return ((mScroller != null) && !mScroller.isFinished());
    }

    /**
     * 可以控制抽屉滑入速度
     *
     * @param minOffset 抽屉滑入的最低要求
     * @param maxOffset 抽屉滑入的最高点
     * @param velocityY y 轴的速度
     */
    public boolean fling(int minOffset, int maxOffset, float velocityY) {
        // Only the lower bound goes through constrainOffset; maxOffset is passed as is, and
        // setOffset clamps each frame anyway.
        int minVel = constrainOffset(minOffset);
        boolean result = false;
        mIsFreeFly = false;
        // Any earlier animation is cancelled first, so at most one FlingRunnable is pending on
        // this view.
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
        if (mScroller == null) {
            mScroller = ScrollerCompat.create(getContext());
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.fling(0,
                getCurrentOffset(),
                0,
                Math.round(velocityY),
                0,
                0,
                minVel,
                maxOffset
        );
        // A false result means the scroller has no distance to cover, so the finish hook runs at
        // once instead of on a later frame.
        if (mScroller.computeScrollOffset()) {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            result = true;
        } else {
            onFlyFinished();
        }
        return result;
    }

    protected void onFlyFinished() {

    }

    /**
     * 希望将面板滚动到指定位置
     *
     * @param targetOffset 目标位置
     */
    public boolean flyTo(int targetOffset) {

        // Moves from the current offset to the clamped target over 300 ms with the scroller's
        // default interpolation, instead of a velocity-based fling.
        int target = constrainOffset(targetOffset);
        boolean result = false;
        mIsFreeFly = false;
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
        if (mScroller == null) {
            mScroller = ScrollerCompat.create(getContext());
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        int from = getCurrentOffset();
        mScroller.startScroll(0,
                from,
                0,
                target - from,
                300);
        if (mScroller.computeScrollOffset()) {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            result = true;
        } else {
            onFlyFinished();
        }
        return result;
    }

    /**
     * 自由模式，只负责动画到达，不影响上下吸附逻辑
     *
     * @param offset 目标位置
     */
    public boolean freeFlyTo(int offset) {
        // Same animation as flyTo, but with mIsFreeFly set, so no onScroll or onFlyFinished calls
        // are made and touch down cannot abort it.
        int target = constrainOffset(offset);
        boolean result = false;
        mIsFreeFly = true;
        if (mFlingRunnable != null) {
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
        if (mScroller == null) {
            mScroller = ScrollerCompat.create(getContext());
        }
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        int from = getCurrentOffset();
        mScroller.startScroll(0,
                from,
                0,
                target - from,
                300);
        if (mScroller.computeScrollOffset()) {
            mFlingRunnable = new FlingRunnable();
            ViewCompat.postOnAnimation(this, mFlingRunnable);
            result = true;
        } else {
            // Nothing was animated, so the flag is reset here, because no runnable will ever clear
            // it.
            mIsFreeFly = false;
        }
        return result;
    }

    /**
     * 定义了滚动动画的最小到达偏移
     */
    protected int getMinFlyScrollOffset() {
        // FlingRunnable clamps each frame to this value and stops once it is reached;
        // Integer.MIN_VALUE means no clamp unless a subclass raises it.
        return Integer.MIN_VALUE;
    }

    /**
     * @param consumed 消耗掉或借用掉的高度
     */
    protected void onScroll(int consumed) {

    }

    /**
     * An empty array marks the ranges as stale; ensureScrollRanges rebuilds them on the next
     * layout.
     */
    protected void invalidateScrollRanges() {
        mLevelScrollRange.clear();
    }

    /**
     * 通过最大层数，和每层的全部高度
     * 计算每层上下都能滚动的极限高度
     */
    private void ensureScrollRanges() {
        // The first pass sums height plus vertical margins per level, skipping GONE children. The
        // second pass turns these sums into suffix totals, so entry i holds all height at level i
        // or above. For example, levels 0, 1 and 2 with 100, 50 and 30 px become 180, 80 and 30.
        // Levels below 0 are left out of the suffix pass.
        if (mLevelScrollRange.size() == 0) {
            mLevelScrollRange.clear();
            mMaxLevel = 0;
            for (int i = 0, z = getChildCount(); i < z; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childHeight = child.getMeasuredHeight();
                int level = lp.level;
                int range = mLevelScrollRange.get(level);
                mMaxLevel = mMaxLevel > level ? mMaxLevel : level;
                mLevelScrollRange.put(level, range + childHeight + lp.topMargin + lp.bottomMargin);
            }
            int rangeBefore = 0;
            for (int i = mMaxLevel; i >= 0; i--) {
                int range = mLevelScrollRange.get(i);
                rangeBefore += range;
                mLevelScrollRange.put(i, rangeBefore);
            }
        }
    }

    /**
     * Measures like a vertical stack rather than a FrameLayout: widths take the maximum, and
     * heights add up including margins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child heights are about to change, so the cumulative level ranges from the last layout
        // no longer hold.
        invalidateScrollRanges();

        int maxWidth = 0;
        int totalHeight = 0;
        int childState = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) {

            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                final LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                maxWidth = Math.max(maxWidth,
                        child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                totalHeight += child.getMeasuredHeight()
                        + lp.topMargin + lp.bottomMargin;
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        maxWidth += getPaddingLeft() + getPaddingRight();
        totalHeight += getPaddingTop() + getPaddingBottom();
        totalHeight = Math.max(totalHeight, getSuggestedMinimumHeight());

        maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
        //必须告知
        setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
                resolveSizeAndState(totalHeight, 0,
                        childState << MEASURED_HEIGHT_STATE_SHIFT));

        // Compares with the padded total, not the resolved measured height.
        if (totalHeight != mLastHeight) {
            onHeightChanged();
        }
        mLastHeight = totalHeight;
    }

    /**
     * The top this view got from its parent's last layout call, before any self-offset; setOffset
     * measures its own shift against it.
     */
    private int mLayoutTop;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Tuples are only reallocated when the child count changes; otherwise the existing objects
        // are reused and refilled below.
        if (mSortedViews.size() != count) {
            // 重构
            mSortedViews.clear();
            mLevelSortedViews.clear();
            for (int i = 0; i < count; i++) {
                ViewTuple object = new ViewTuple();
                mSortedViews.add(object);
                mLevelSortedViews.add(object);
            }
        }

        // Children are assigned by index, then both lists are re-sorted. clear() zeroes offset
        // because child.layout discards earlier offsetTopAndBottom shifts, so moveChildren must
        // reapply the full newOffset.
        for (int i = 0; i < count; i++) {
            ViewTuple tuple = mSortedViews.get(i);
            tuple.clear();
            tuple.view = getChildAt(i);
        }
        Collections.sort(mSortedViews, sViewComparator);
        Collections.sort(mLevelSortedViews, sLevelComparator);

        layoutChildViews(l, t, r, b);
        ensureScrollRanges();
        // getTop() here is the top the parent just assigned, so setOffset(mOffsetTop) puts the
        // stored offset back on top of the new layout.
        mLayoutTop = getTop();
        setOffset(mOffsetTop);
    }

    /**
     * Children are placed in position order, each directly below the previous one. Width spans the
     * padded width minus horizontal margins, and gravity is not consulted. GONE children get zero
     * height, so they absorb nothing in calChildrenOffset.
     */
    protected void layoutChildViews(int l, int t, int r, int b) {
        int nextTop;

        final int childLeft = getPaddingLeft();
        final int width = r - l;
        final int childRight = width - getPaddingRight();

        nextTop = getPaddingTop();

        for (int i = 0, size = mSortedViews.size(); i < size; i++) {
            final ViewTuple viewTuple = mSortedViews.get(i);
            final View child = viewTuple.view;
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (child.getVisibility() == View.GONE) {
                viewTuple.start = 0;
                viewTuple.height = 0;
                viewTuple.level = lp.level;
                viewTuple.offset = 0;
                continue;
            }
            child.layout(childLeft + lp.leftMargin,
                    nextTop + lp.topMargin,
                    childRight - lp.rightMargin,
                    nextTop + lp.topMargin + child.getMeasuredHeight());

            viewTuple.start = nextTop;
            viewTuple.height = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
            viewTuple.level = lp.level;
            viewTuple.offset = 0;
            nextTop += child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
        }
    }

    /**
     * 返回可以显示至当前层级，的高度
     * 每个层级并不等于当前层级显示完
     * <p>
     * 注意，和将层级高度取出来相加不是一回事
     *
     * @param level
     */
    public int getMaxRangeWithShowingLevel(int level) {
        // Clamps to mMaxLevel, then walks down while the entry is 0, which SparseIntArray also
        // returns for levels without views. With ranges 180, 80, 30 and level 5, it returns the
        // level 2 total, 30.
        if (mLevelScrollRange.size() == 0) {
            return 0;
        }
        if (level > mMaxLevel) {
            level = mMaxLevel;
        }
        int range = mLevelScrollRange.get(level);
        for (; range == 0 && level >= 0; ) {
            level--;
            range = mLevelScrollRange.get(level);
        }
        return range;
    }

    /**
     * 某个level可以消失的高
     *
     * @param level
     */
    public int getMinRangeWithShowingLevel(int level) {
        // Walks up from level while the entry is 0, stopping once past mMaxLevel, so a level
        // without views takes the total of the next higher level that has one.
        if (mLevelScrollRange.size() == 0) {
            return 0;
        }
        int range = mLevelScrollRange.get(level);
        for (; range == 0 && level <= mMaxLevel; ) {
            level++;
            range = mLevelScrollRange.get(level);
        }
        return range;
    }

    /**
     * The most negative offset at which every view of this level and above can still be shown.
     */
    public int getAlwaysShowLevelOffset(int level) {
        return getMaxRangeWithShowingLevel(level) - getHeight();
    }

    /**
     * Subtracting the layout height turns a range into an offset; with height 180 and a level 1
     * range of 80, this gives -100, the offset at which only the levels below 1 are absorbed.
     */
    public int getAboutToHideLevelOffset(int level) {
        return getMinRangeWithShowingLevel(level) - getHeight();
    }

    private int mOffsetTop;

    /**
     * Always between the clamped minimum and 0; more negative means the layout is moved further
     * up.
     */
    public int getCurrentOffset() {
        return mOffsetTop;
    }

    public void setOffset(int newOffset) {
        // The hook runs before clamping, so it compares the stored offset with the requested
        // value, not the final one.
        if (mOffsetTop != newOffset) {
            onOffsetChanged();
        }
        newOffset = constrainOffset(newOffset);

        //用于返回实际消耗掉的高度

        int consume = -newOffset;
        // 1. 计算每层级的offset
        for (int i = 0, size = mLevelSortedViews.size(); i < size; i++) {
            // clear() does not reset newOffset, so it is zeroed here before the values are added
            // up again.
            ViewTuple tuple = mLevelSortedViews.get(i);
            tuple.newOffset = 0;
            tuple.tempOffset = 0;
        }
        calChildrenOffset(consume);

        mOffsetTop = newOffset;
        moveChildren();
        // getTop() - mLayoutTop is the shift already applied to this view, so this step leaves the
        // view exactly mOffsetTop below its laid-out top.
        ViewCompat.offsetTopAndBottom(SlideFrameLayout.this, (mOffsetTop - (getTop() - mLayoutTop)));
        // Listeners hear only values that differ from the last reported one; since mLastOffsetTop
        // starts at 0, an offset that stays 0 is never reported.
        if (mAppBarMoveListner != null && mOffsetTop != mLastOffsetTop) {
            mAppBarMoveListner.onAppBarMove(mOffsetTop);
            mLastOffsetTop = mOffsetTop;
        }
    }

    /**
     * The last offset delivered to mAppBarMoveListner.
     */
    private int mLastOffsetTop = 0;

    // 1.计算子控件的 newOffset
    protected void calChildrenOffset(int consume) {
        // Example: A at position 0, level 1, 100 px, and B at position 1, level 0, 200 px, with
        // consume 150. B comes first and absorbs min(200, 150) = 150, so A.newOffset becomes 150.
        // After the layout moves up 150, A stays put and B moves up 150.
        for (int i = 0, size = mLevelSortedViews.size(); i < size; i++) {
            ViewTuple tuple = mLevelSortedViews.get(i);
            if (tuple.view.getVisibility() == GONE) {
                continue;
            }
            // The lowest levels are consumed first, each up to its own height. Views positioned
            // before the consumed one get that amount added to newOffset, which cancels the parent's
            // upward shift, so they keep their place on screen.
            int move = Math.min(tuple.height, consume);
            calViewNewOffsetBefore(tuple, move);
            consume -= move;
            // Stopping here leaves the higher levels untouched; if consume is 0, the first visible
            // tuple adds 0 and the loop ends.
            if (consume <= 0) {
                break;
            }
        }
    }

    /**
     * Empty hook for subclasses, called from setOffset before the new offset is applied.
     */
    protected void onOffsetChanged() {

    }

    /**
     * Empty hook for subclasses, called from onMeasure when the padded content height differs from
     * the last measured one.
     */
    protected void onHeightChanged() {

    }


    /**
     * Receives the clamped offset after the children and the layout have moved.
     */
    public interface AppBarMoveListner {
        void onAppBarMove(int newOffset);
    }


    private AppBarMoveListner mAppBarMoveListner;

    public void setAppBarMoveListner(AppBarMoveListner listener) {
        mAppBarMoveListner = listener;
    }
    /**
     * Clamps to [max(-height, mainMinOffset), 0]. With no stay-on-screen level, mainMinOffset is
     * 0, so the range is [0, 0] and every offset becomes 0. With height 180 and level 1 ranging
     * 80, mainMinOffset is -100, so -150 becomes -100 and 20 becomes 0.
     */
    protected int constrainOffset(int newOffset) {
        int mainMinOffset = 0;
        if (mMinOffsetLevel != Integer.MAX_VALUE) {
            mainMinOffset = getAboutToHideLevelOffset(mMinOffsetLevel);
        }
        int minConstrain = Math.max(-getHeight(), mainMinOffset);
        if (newOffset <= minConstrain) {
            newOffset = minConstrain;
        } else if (newOffset >= 0) {
            newOffset = 0;
        }

        return newOffset;
    }

    /**
     * Sets the lowest level that must stay fully visible; constrainOffset uses it to limit how far
     * the layout can collapse.
     */
    public void setStayOnScreenLevel(int level){
        mMinOffsetLevel = level;
    }

    /**
     * Adds move to every visible tuple before the given one in position order, stopping at it.
     * Returns true if at least one such tuple was found.
     */
    protected boolean calViewNewOffsetBefore(ViewTuple tuple, int move) {
        boolean moved = false;
        for (int i = 0, size = mSortedViews.size(); i < size; i++) {
            ViewTuple viewTuple = mSortedViews.get(i);
            if (viewTuple.view.getVisibility() == GONE) {
                continue;
            }
            if (viewTuple == tuple) {
                break;
            }
            moved = true;
            // The value is added, so amounts from every consumed tuple in level order accumulate
            // here.
            viewTuple.newOffset += move;
        }
        return moved;
    }

    /**
     * Move children
     * 2.每个子view移动 newOffset - offset
     */
    private void moveChildren() {
        // Only the difference from the offset already applied is moved, so calling this again with
        // unchanged newOffset values does nothing.
        for (int i = 0, size = mSortedViews.size(); i < size; i++) {
            ViewTuple viewTuple = mSortedViews.get(i);
            if (viewTuple.view.getVisibility() == GONE) {
                continue;
            }
            if (viewTuple.newOffset == viewTuple.offset) {
                continue;
            }
            ViewCompat.offsetTopAndBottom(viewTuple.view, viewTuple.newOffset - viewTuple.offset);
            viewTuple.offset = viewTuple.newOffset;
        }
    }


    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Params of any other type are replaced through generateLayoutParams(ViewGroup.LayoutParams),
     * so the casts to LayoutParams in measure and layout hold.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof SlideFrameLayout.LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only the size is copied from foreign params; level, position and layer keep their
        // defaults.
        return new LayoutParams(p);
    }


    /**
     * Per-child state for one layout pass: start and height come from layoutChildViews, and offset
     * and newOffset track the vertical shift applied to the child and the shift wanted for it.
     */
    public static class ViewTuple {
        public int offset = 0;  // Cache
        public int newOffset = 0;
        public int start; // Cache
        public int height; // Cache
        public int level; // Cache
        public int tempOffset = 0;
        public int layer = DEFAULT_LAYER;
        public View view;

        public void clear() {
            offset = 0;
            start = 0;
            height = 0;
            level = 0;
            tempOffset = 0;
            layer = DEFAULT_LAYER;
            view = null;
        }
    }


    /**
     * level picks the order in which children absorb a collapse, and position picks their order on
     * screen; both come from XML attributes and default to 0.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int level = 0;
        public int position = 0;
        public int layer = DEFAULT_LAYER;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int level, int position) {
            super(width, height);
            this.level = level;
            this.position = position;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.SlideFrameLayout_LayoutParams, 0, 0);

            level = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_level, 0);
            position = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_position, 0);
            layer = a.getInt(R.styleable.SlideFrameLayout_LayoutParams_layout_layer, DEFAULT_LAYER);
            a.recycle();

        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

    }

    /**
     * Each frame reads the scroller's value, clamps it to getMinFlyScrollOffset and applies it
     * through setOffset. consume is the old offset minus the scroller's value, so moving up by 20
     * px reports 20. The runnable reposts itself until the scroller finishes or the clamp is hit.
     */
    private class FlingRunnable implements Runnable {
        @Override
        public void run() {
            if (mScroller != null) {
                if (mScroller.computeScrollOffset()) {
                    boolean more = true;
                    int currentOffset = getCurrentOffset();
                    int newOffset = mScroller.getCurrY();
                    int minOffset = getMinFlyScrollOffset();
                    if (minOffset > newOffset) {
                        newOffset = minOffset;
                        more = false;
                    }
                    int consume = 0;
                    if (currentOffset != newOffset) {
                        setOffset(newOffset);
                        consume = currentOffset - newOffset;
                    }
                    if (!mIsFreeFly) {
                        onScroll(consume);
                    }

                    if (more) {
                        ViewCompat.postOnAnimation(SlideFrameLayout.this, this);
                    } else {
                        // The flag is read before it is cleared, so only fling and flyTo runs end
                        // with onFlyFinished.
                        boolean lastStatus = mIsFreeFly;
                        mIsFreeFly = false;
                        if (!lastStatus) {
                            onFlyFinished();
                        }
                    }
                } else {
                    boolean lastStatus = mIsFreeFly;
                    mIsFreeFly = false;
                    if (!lastStatus) {
                        onFlyFinished();
                    }
                }
            }
        }
    }
}
