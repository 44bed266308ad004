/*
 * Header whose offset is coupled to an AppBarPartner, a scrolling list. Partner callbacks
 * (onPartnerScrollStart, then onPartnerScrolled, then onPartnerScrollEnd) move the header between
 * level offsets. Header drags and flings are forwarded back to the partner through stopScroll and
 * scrollBy. When a fly ends, the header snaps to the PIN or off-screen position if autoSnap is
 * set, and otherwise to the partner's leading item. Every read of a partner offset treats
 * Integer.MAX_VALUE as "no item" and skips it. The nested Behavior routes CoordinatorLayout touch
 * handling through the same partner and limits drags with scrollOffsetMin.
 */
package com.taobao.android.searchbaseframe.business.srp.header.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.uikit.appbar.HeaderBehavior;
import com.taobao.android.searchbaseframe.uikit.appbar.SlideFrameLayout;
import com.taobao.android.searchbaseframe.util.SearchLog;
import com.taobao.htao.android.R;

/**
 * 支持自动吸附的AppBarLayout
 * 如果<code>autoSnap</code>=true，放手后按速度方向或就近吸附到PIN层或屏下位置
 */
@CoordinatorLayout.DefaultBehavior(SearchAppBarLayout.Behavior.class)
public class SearchAppBarLayout extends SlideFrameLayout {

    /**
     * 层级 LEVEL_FOLD
     */
    public static final int LEVEL_FOLD = 0;
    /**
     * 层级 LEVEL_OFF_SCREEN
     */
    public static final int LEVEL_OFF_SCREEN = 1;
    /**
     * 层级 LEVEL_PIN
     */
    public static final int LEVEL_PIN = 2;
    /**
     * 层级 LEVEL_BANNER
     */
    public static final int LEVEL_BANNER = 3;
    /**
     * 层级 LEVEL_ERROR_TIP
     */
    public static final int LEVEL_ERROR_TIP = 4;
    /**
     * 层级 POSITION_BOTTOM
     */
    public static final int POSITION_BOTTOM = 100;

    private static final String LOG_TAG = "SearchAppBarLayout";

    private Delegate mDelegate;

    /**
     * 是否自动贴边
     */
    private boolean mAutoSnap = false;

    /**
     * Sum of dy since the last onPartnerScrollStart; used to ignore small reversals against the
     * dominant scroll direction.
     */
    private int mAccumulatedDy;

    /**
     * 2 mm in pixels, from the display metrics; for example, about 25 px at an xdpi of 320.
     */
    private int mLockThreshold;

    /**
     * 额外计入最小滚动范围的底部padding
     */
    private int mBottomPadding;
    /**
     * partner
     */
    private AppBarPartner mPartner;

    /**
     * Only one pending task is held; a second call before the draw replaces the first.
     */
    private Runnable mDelayedTask;

    /**
     * 设置下一次onDraw中执行的任务
     * 一般是需要layout的task
     *
     * @param delayedTask 下一次onDraw中需要执行的任务
     */
    public void setRequestLayoutInDraw(Runnable delayedTask) {
        this.mDelayedTask = delayedTask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The task runs after the normal draw. Exceptions are logged, not rethrown, and the field
        // is cleared even after a failure. A task that schedules another task from inside run()
        // has that task cleared as well.
        if (mDelayedTask != null) {
            try {
                mDelayedTask.run();
            } catch (Exception e) {
                SearchLog.logE(LOG_TAG, "mDelayedTask err", e);
            }
            mDelayedTask = null;
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SearchAppBarLayout(Context context) {
        super(context);
        setStayOnScreenLevel(LEVEL_PIN);
        initDimension(context);
        // ViewGroups skip onDraw unless this is turned off, and onDraw is where delayed tasks run.
        setWillNotDraw(false);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   参数
     */
    public SearchAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStayOnScreenLevel(LEVEL_PIN);
        initDimension(context);
        setWillNotDraw(false);
    }

    private void initDimension(Context context) {
        mLockThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                2, context.getResources().getDisplayMetrics());
    }


    /**
     * 设置autoSnap是否进行自动吸附
     *
     * @param autoSnap
     */
    public void setAutoSnap(boolean autoSnap) {
        this.mAutoSnap = autoSnap;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 设置配合这个SearchAppBarLayout的AppBarPartner
     *
     * @param p 配合的AppBarPartner
     */
    public void setPartner(final AppBarPartner p) {
        this.mPartner = p;
    }

    public AppBarPartner getPartner() {
        return mPartner;
    }


    /**
     * Moves the offset to the partner's leading item top; does nothing without a partner or when
     * the list has no items.
     */
    public void snapToPartnerTop() {
        if (mPartner == null) {
            return;
        }
        int leadingOffset = mPartner.getLeadingItemOffset();
        if (leadingOffset == Integer.MAX_VALUE) {
            return;
        }
        setOffset(leadingOffset);
    }

    /**
     * 尽可能缩起，至入参level层不被完全隐藏为止
     *
     * @param level 层级
     */
    public void foldAsMuchAsPossible(int level) {
        //能够滚动到的最上
        int upTop = Integer.MIN_VALUE;
        if (mPartner != null && mPartner.getLeadingItemOffset() != Integer.MAX_VALUE) {
            upTop = mPartner.getLeadingItemOffset();
        }
        // Picks the larger of the leading item top and the level's hide offset. For example, 50
        // and -120 give 50. Without a partner, MIN_VALUE lets the level offset win.
        upTop = Math.max(upTop, getAboutToHideLevelOffset(level));
        setOffset(upTop);
    }

    @Override
    protected void onOffsetChanged() {

    }

    @Override
    protected void onHeightChanged() {

    }

    /**
     * 开始滑动header
     */
    public void onPartnerScrollStart() {
        this.mAccumulatedDy = 0;
    }

    /**
     * 跟随partner的滑动调整header
     *
     * @param dy        滑动距离
     * @param isFling   是否带着header一起滑动
     * @param startDrag header的偏移位置
     */
    public void onPartnerScrolled(int dy, boolean isFling, int startDrag) {
        // The dy is counted before the check. Example with a 25 px threshold: accumulated 40, then
        // dy -5 makes it 35, and the -5 is dropped.
        mAccumulatedDy += dy;
        if (mAccumulatedDy > mLockThreshold && dy < 0 || mAccumulatedDy < -mLockThreshold && dy > 0) {
            dy = 0;
        }
        //动力层级
        int dynamicLevel = LEVEL_OFF_SCREEN;
        //静力层级
        int staticLevel = LEVEL_PIN;
        //header偏移不低于屏下位置时放宽动态层级
        if (isFling && startDrag >= getAboutToHideLevelOffset(dynamicLevel)) {
            // During a fling that began at or below the off-screen offset, the upper bound relaxes
            // to the fold level.
            dynamicLevel = LEVEL_FOLD;
        }

        //当前位置
        int curOff = getCurrentOffset();
        //最下位置
        int downLimit = getAboutToHideLevelOffset(staticLevel);
        if (isFling) {
            // A fling may not push the header below where the drag started.
            downLimit = Math.max(startDrag, downLimit);
        }
        //最上位置
        int upLimit = getAboutToHideLevelOffset(dynamicLevel);
        //如果是下滑  就设置最上位置为0
        //如果是上滑  并且当前位置已超过最上位置，就反转偏移量，并设置最上位置为0
        //正常上滑  就保持之前的最上位置
        if (dy > 0) {
            // With dy > 0 the upper bound becomes 0. With dy ≤ 0 and curOff above upLimit, dy is
            // negated and the bound becomes 0. Example: curOff -50, upLimit -100, dy -10 gives a
            // target of -60.
            upLimit = 0;
        } else if (dy <= 0 && curOff > upLimit) {
            dy = -dy;
            upLimit = 0;
        }
        int viewAfterScroll = curOff - dy;
        // Otherwise, for example curOff -150, upLimit -100, dy -10 gives -140, clamped to at most
        // -100 and at least downLimit.
        int toMoveTo = constrain(viewAfterScroll, downLimit, upLimit);
        setOffset(toMoveTo);
    }

    @Override
    public int getMinRangeWithShowingLevel(int flag) {
        return super.getMinRangeWithShowingLevel(flag) + mBottomPadding;
    }

    public void onPartnerScrollEnd(int vy) {
        trySnapToPinOrOffScreen(vy);
    }

    /**
     * 如果设置了autoSnap标志位，则自动吸附AppBarLayout到边
     * 速度为0时吸附到最近的位置，否则按速度方向吸附到PIN层或屏下位置
     */
    private void trySnapToPinOrOffScreen(int vy) {
        if (!mAutoSnap || !(getPartner() != null)) {
            return;
        }
        //屏下
        int bottomLimit = getAboutToHideLevelOffset(LEVEL_OFF_SCREEN);
        //PIN层偏移
        int upTop = getAboutToHideLevelOffset(LEVEL_PIN);
        int goalTop;

        int leadingOffset = getPartner().getLeadingItemOffset();
        if (leadingOffset == Integer.MAX_VALUE) {
            goalTop = upTop;
        } else {
            // Snaps no higher than the leading item, but at least to the PIN offset.
            goalTop = Math.max(leadingOffset, upTop);
        }

        //速度0的情况下，找距离最近的
        if (vy == 0) {
            int curOffset = getCurrentOffset();
            // With zero velocity, goes to the nearer target; ties go to bottomLimit. Example:
            // goalTop -200, bottomLimit -100, current -140 gives distances 60 and 40, so
            // bottomLimit.
            if (curOffset - goalTop >= bottomLimit - curOffset) {
                freeFlyTo(bottomLimit);
            } else {
                freeFlyTo(goalTop);
            }
        } else if (vy < 0) {
            //速度小于0，向下运动
            freeFlyTo(bottomLimit);
        } else if (vy > 0) {
            //速度大于0，向上运动
            freeFlyTo(goalTop);
        }

    }


    /**
     * constrain value in range [start, end].
     *
     * @param src   初始值
     * @param start start of range
     * @param end   end of range
     * @return constrained int vlaue
     */
    private static int constrain(int src, int start, int end) {
        // The lower bound is checked first, so when start exceeds end the result is start for src
        // below start and end otherwise.
        if (src < start) return start;
        else return Math.min(src, end);
    }

    @Override
    protected void onScroll(int deltaY) {
        // Stops the partner's own scrolling before applying the header's delta; without a partner
        // nothing scrolls.
        if (mPartner != null) {
            mPartner.stopScroll();
            mPartner.scrollBy(0, deltaY);
        }
    }

    @Override
    protected void onFlyFinished() {
        // The autoSnap path passes velocity 0, so it snaps to the nearer target.
        if (mAutoSnap) {
            trySnapToPinOrOffScreen(0);
        } else {
            trySnapToListTop();
        }
    }

    /**
     * 贴到partner顶端
     */
    private void trySnapToListTop() {
        AppBarPartner partner = getPartner();
        if(partner == null) {
            return;
        }
        int goalTop = partner.getLeadingItemOffset();
        // Flies only toward a larger offset, and never when the list has no items.
        if(goalTop != Integer.MAX_VALUE
                && goalTop > getCurrentOffset()) {
            freeFlyTo(goalTop);
        }
    }

    /**
     * help drag behavior stop scroll when a visible child requests it.
     *
     * @return false if not can scroll
     */
    public boolean canScroll() {
        // Any visible child whose params have stopScroll set blocks dragging; children with other
        // params types are ignored.
        for (int i = 0, z = getChildCount(); i < z; i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != View.GONE) {
                ViewGroup.LayoutParams p = v.getLayoutParams();
                if (p instanceof LayoutParams) {
                    if (((LayoutParams) p).stopScroll) {
                        return false;
                    }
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
     * Lowest offset allowed for drags and flies: the PIN hide offset, or current offset minus the
     * bottom item's offset if that is higher. Example: current -30, bottom item 500 gives -530, so
     * PIN at -200 wins.
     */
    private int scrollOffsetMin() {
        AppBarPartner partner = getPartner();

        // 先保证层级下限
        int minLevelScrollOffset = getAboutToHideLevelOffset(LEVEL_PIN);
        int minScrollOffset = minLevelScrollOffset;

        if (partner != null) {
            // 保证至少能看到最后一个item
            int bottomItem = partner.getBottomItemOffset();
            if (bottomItem != Integer.MAX_VALUE) {
                minScrollOffset = getCurrentOffset() - bottomItem;
                minScrollOffset = Math.max(minLevelScrollOffset, minScrollOffset);
            }
        }
        return minScrollOffset;
    }

    /**
     * Together with checkLayoutParams, these give every child this LayoutParams, which the
     * stopScroll check in canScroll needs.
     */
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
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public void setBottomPadding(int padding) {
        mBottomPadding = padding;
    }

    /**
     * 带stopScroll属性的LayoutParams
     *
     */
    public static class LayoutParams extends SlideFrameLayout.LayoutParams {
        /**
         * 为true时header不可拖动
         */
        public boolean stopScroll = false;


        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int level, int layer) {
            super(width, height, level, layer);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Reads layout_stopScroll, defaulting to false, and recycles the array.
            TypedArray a = c.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.SearchAppBarLayout_LayoutParams, 0, 0);

            stopScroll = a.getBoolean(R.styleable.SearchAppBarLayout_LayoutParams_layout_stopScroll, false);
            a.recycle();
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Implemented by the list the header follows; both offset getters return Integer.MAX_VALUE
     * when there is no item.
     */
    public interface AppBarPartner {

        /**
         * 获得配合的SearchAppBarLayout
         *
         * @return 配合的SearchAppBarLayout
         */
        @Nullable
        SearchAppBarLayout getPartner();

        /**
         * 设置Partner
         *
         * @param appBarLayout Partner
         */
        void setPartner(@Nullable SearchAppBarLayout appBarLayout);

        /**
         * 获取第一个item的top
         *
         * @return 获取第一个item的top,如果没有,返回Integer.MAX_VALUE
         */
        int getLeadingItemOffset();

        /**
         * 获取最后一个item的bottom
         *
         * @return 获取最后一个item的bottom,如果没有,返回Integer.MAX_VALUE
         */
        int getBottomItemOffset();

        /**
         * 滑动partner
         *
         * @param dx 变化的x
         * @param dy 变化的y
         */
        void scrollBy(int dx, int dy);

        /**
         * 停止滚动
         */
        void stopScroll();

        /**
         * @return header是否可以拖动
         */
        boolean canHeaderDrag();
    }

    /**
     * 回调
     */
    @SuppressWarnings({"EmptyMethod", "unused"})
    public interface Delegate {

    }

    /**
     * 标准Behavior
     */
    public static class Behavior extends HeaderBehavior<SearchAppBarLayout> {

        /**
         * 缺省构造函数
         */
        public Behavior() {
            super();
        }

        /**
         * 标准构造函数
         *
         * @param context context
         * @param attrs   attrs
         */
        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onTouchDown(SearchAppBarLayout header) {
            AppBarPartner partner = header.getPartner();
            if (partner != null) {
                partner.stopScroll();
            }
        }

        @Override
        protected void onScroll(int offset, SearchAppBarLayout header) {
            AppBarPartner partner = header.getPartner();
            if (partner != null) {
                partner.stopScroll();
                partner.scrollBy(0, offset);
            }
        }

        /**
         * Dragging needs both the partner's consent, when a partner is set, and no child with
         * stopScroll.
         */
        @Override
        protected boolean canDragView(SearchAppBarLayout view) {
            boolean canDrag = true;
            if (view.getPartner() != null && !view.getPartner().canHeaderDrag()) {
                canDrag = false;
            }
            return canDrag && view.canScroll();
        }

        @Override
        protected int getMaxDragOffset(SearchAppBarLayout view) {
            return view.scrollOffsetMin();
        }

        /**
         * The negated minimum offset is used as the positive fling range.
         */
        @Override
        protected int getScrollRangeForDragFling(SearchAppBarLayout view) {
            return -view.scrollOffsetMin();
        }

        /**
         * A release without a fling gets the same snap as a finished fly.
         */
        @Override
        protected void onTouchFinished(SearchAppBarLayout view) {
            if (!view.isFling()) {
                view.onFlyFinished();
            }
        }

    }
}
