/*
 * Implements a collapsible search header that lives in a CoordinatorLayout and moves in step with
 * a scrolling list, the partner. The partner reports its scrolls through onPartnerScrollStart and
 * onPartnerScrolled, which clamp the header offset between bounds taken from
 * getAboutToHideLevelOffset. Drags and flings on the header itself go back to the partner as
 * scrollBy calls, through onScroll and the nested Behavior. When a touch ends without a fling, or
 * a fly finishes, the header flies to the partner's leading item if that offset is greater than
 * its own. Partner offsets of Integer.MAX_VALUE are treated as unknown and ignored.
 */
package com.taobao.search.mmd.uikit.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;

/**
 * CoordinatorLayout attaches the nested Behavior to this view unless the layout names another
 * behavior.
 */
@CoordinatorLayout.DefaultBehavior(SearchAppBarLayout.Behavior.class)
public class SearchAppBarLayout extends SlideFrameLayout {

    public static final int LEVEL_FOLD = 0;
    public static final int LEVEL_OFF_SCREEN = 1;
    public static final int LEVEL_PIN = 2;
    public static final int LEVEL_BANNER = 3;
    public static final int LEVEL_ERROR_TIP = 4;

    public static final int POSITION_BOTTOM = 100;

    /**
     * Offsets returned here use Integer.MAX_VALUE to mean the item position is not known.
     */
    public interface AppBarPartner {
        int getBottomItemOffset();
        int getLeadingItemOffset();

        void scrollBy(int dx, int dy);
        void stopScroll();

        boolean canHeaderDrag();
    }

    public interface Delegate {
    }

    /**
     * Running sum of dy since the last onPartnerScrollStart, checked against mLockThrehold to
     * swallow small reversals.
     */
    private int mAccumulatedDy;
    private int mLockThrehold;


    private Delegate mDelegate;
    private AppBarPartner mPartner ;

    public SearchAppBarLayout(Context context) {
        super(context);
        // The offset for the pin level is also the lowest bound used by onPartnerScrolled and
        // scrollOffsetMin.
        setStayOnScreenLevel(LEVEL_PIN);
        initDimension(context);
    }

    public SearchAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStayOnScreenLevel(LEVEL_PIN);
        initDimension(context);
    }

    private void initDimension(Context context) {
        // COMPLEX_UNIT_MM turns 2 mm into pixels using the display metrics, so the threshold is
        // the same physical distance on any screen; the cast truncates.
        mLockThrehold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                2, context.getResources().getDisplayMetrics());
    }

    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    public void setPartner(AppBarPartner partner) {
        this.mPartner = partner;
    }

    public AppBarPartner getPartner() {
        return mPartner;
    }


    /**
     * Jumps straight to the leading item offset with no animation, and does nothing if the partner
     * or that offset is unknown.
     */
    public void snapToPartnerTop() {
        if (mPartner != null && mPartner.getLeadingItemOffset() != Integer.MAX_VALUE) {
            setOffset(mPartner.getLeadingItemOffset());
        }
    }

    public void foldAsMuchAsPossible(int foldHintOffset) {
        // The result is never lower than the leading item offset; with no known offset, MIN_VALUE
        // lets Math.max pick the level offset.
        int minOff = mPartner != null && mPartner.getLeadingItemOffset() != Integer.MAX_VALUE ? mPartner.getLeadingItemOffset() : Integer.MIN_VALUE;
        int off = Math.max(minOff, getAboutToHideLevelOffset(foldHintOffset));
        setOffset(off);
    }

    @Override
    protected void onOffsetChanged() {
    }

    @Override
    protected void onHeightChanged() {
    }

    /**
     * Call when a partner scroll gesture begins, so the reversal check below counts from zero.
     */
    public void onPartnerScrollStart() {
        mAccumulatedDy = 0;
    }

    public void onPartnerScrolled(int dy, boolean isHeaderVisible, int topViewOffset) {

        // Ignore direction reversals until the accumulated scroll passes the lock threshold
        if ((mAccumulatedDy += dy) > mLockThrehold && dy < 0 || mAccumulatedDy < -mLockThrehold && dy > 0) {
            dy = 0;
        }

        // Holds a level, not an offset. It becomes LEVEL_OFF_SCREEN when the list header is hidden
        // or its top is below the off-screen level offset, and it then sets the cap used when dy
        // <= 0.
        int foldHintOff = LEVEL_FOLD;

        if (isHeaderVisible) {
            if (topViewOffset < getAboutToHideLevelOffset(LEVEL_OFF_SCREEN)) {
                //pin not visible
                foldHintOff = LEVEL_OFF_SCREEN;
            }
        } else {
            foldHintOff = LEVEL_OFF_SCREEN;
        }

        final int curOff = getCurrentOffset();

        int minOff = getAboutToHideLevelOffset(LEVEL_PIN);
        // While the list header is visible, the bar never goes below the header's top offset.
        if (isHeaderVisible) {
            minOff = Math.max(topViewOffset, minOff);
        }

        int maxOff = getAboutToHideLevelOffset(foldHintOff);
        // With dy > 0 the offset falls, and only 0 caps it. If the header is already above the
        // fold-hint cap, dy is negated so it retracts instead. For example, curOff -20, cap -60
        // and dy -10 give constrain(-30, minOff, 0).
        if (dy > 0) {
            maxOff = 0;
        } else if (dy <= 0) {
            if (curOff > maxOff) {
                maxOff = 0;
                dy = -dy;
            }
        }

        int off = constrain(curOff - dy, minOff, maxOff);

        setOffset(off);
    }

    /**
     * Clamps to [low, high]. If low exceeds high, low wins because it is checked first.
     */
    private static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }

    @Override
    protected void onScroll(int dy) {
        // Stops any running partner fling first, so it does not keep moving the list while the
        // header hands over its dy.
        if (mPartner != null) {
            mPartner.stopScroll();
            mPartner.scrollBy(0, dy);
        }
    }

    @Override
    protected void onFlyFinished() {
        trySnapToListTop();
    }

    /**
     * Flies only when the leading item offset is known and greater than the current offset;
     * otherwise the header stays where it stopped.
     */
    private void trySnapToListTop() {
        AppBarPartner partner = getPartner();
        if (partner != null) {
            final int listOff = partner.getLeadingItemOffset();
            if (listOff != Integer.MAX_VALUE && listOff > getCurrentOffset()) {
                freeFlyTo(listOff);
            }
        }
    }

    /**
     * Any non-GONE child whose params set stopScroll blocks header scrolling and dragging.
     */
    public boolean canScroll() {
        for (int i = 0, z = getChildCount(); i < z; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof LayoutParams && ((LayoutParams) lp).stopScroll) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected int getMinFlyScrollOffset() {
        return scrollOffsetMin();
    }

    /**
     * Pin level offset, raised to the current offset minus the partner's bottom item offset. For
     * example, pin -120, current -40 and bottom 30 give max(-120, -70) = -70.
     */
    private int scrollOffsetMin() {
        int min;
        AppBarPartner partner = getPartner();
        min = getAboutToHideLevelOffset(LEVEL_PIN);
        if (partner != null) {
            int offset = partner.getBottomItemOffset();
            if (offset != Integer.MAX_VALUE) {
                min = Math.max(min, getCurrentOffset() - offset);
            }
        }
        return min;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other types makes addView convert them through generateLayoutParams, so
        // canScroll can always read stopScroll.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends SlideFrameLayout.LayoutParams {

        /**
         * Read from the layout_stopScroll XML attribute; params copied from another type keep
         * false.
         */
        public boolean stopScroll = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, @SlideLevel int slideLevel, @FoldPosition int position) {
            super(width, height, slideLevel, position);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.SearchAppBarLayout_LayoutParams, 0, 0);

            stopScroll = a.getBoolean(R.styleable.SearchAppBarLayout_LayoutParams_layout_stopScroll,
                    false);

            // Recycled only after the attribute is read, since the TypedArray must not be used
            // afterwards.
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }


    public static class Behavior extends HeaderBehavior<SearchAppBarLayout> {

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        @Override
        protected void onTouchDown(SearchAppBarLayout child) {
            AppBarPartner partner = child.getPartner();
            if (partner != null) {
                partner.stopScroll();
            }
        }

        @Override
        protected void onScroll(int dy, SearchAppBarLayout child) {
            AppBarPartner partner = child.getPartner();
            if (partner != null) {
                partner.stopScroll();
                partner.scrollBy(0, dy);
            }
        }

        @Override
        boolean canDragView(SearchAppBarLayout view) {
            boolean partnerCanScroll = true;
            if (view.getPartner() != null) {
                partnerCanScroll = view.getPartner().canHeaderDrag();
            }
            boolean result = view.canScroll()
                    && partnerCanScroll;
            return result;
        }

        @Override
        int getMaxDragOffset(SearchAppBarLayout view) {
            return view.scrollOffsetMin();
        }

        @Override
        int getScrollRangeForDragFling(SearchAppBarLayout view) {
            // The fling range is the negated drag limit, so -70 becomes 70.
            return -view.scrollOffsetMin();
        }

        @Override
        protected void onTouchFinished(SearchAppBarLayout view) {
            // Snaps only when the touch ends without a fling; a fling is left to finish first.
            if (!view.isFling()) {
                view.trySnapToListTop();
            }
        }
    }


}
