/*
 * Turns a nested-scroll RecyclerView into a sheet the user drags by its top edge. While touch
 * handling is on, vertical moves change the view's top margin instead of scrolling the list. The
 * margin stays between a topmost stop and a bottom stop, and the list's own scrolling is switched
 * off meanwhile. After a drag, startScroll takes a velocity class and animates the margin to one
 * of four stops. offset holds the current margin minus NORMAL_STATUS and links the touch code, the
 * stop lookups and the animation end. Margin changes go to the InnerScrollListener, and reaching
 * the list end while idle triggers load-more.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import android.support.v7.widget.RecyclerView;

import com.taobao.cainiao.logistic.constant.LogisticDetailScrollVelocityEnum;
import com.taobao.cainiao.logistic.ui.adapter.LogisticLayoutManagerBuilder;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ScreenUtil;
import com.taobao.cainiao.util.ViewStubUtil;
import com.taobao.nestedscroll.recyclerview.ParentRecyclerView;

import tb.AnimationUpdateListener;
import tb.ComponentRegistry;
import tb.ConfigManager;
import tb.InnerScrollListener;
import tb.LoadMoreListener;
import tb.LogisticDetailInnerScrollListener;
import tb.LogisticDetailRecommendListener;
import tb.RecycleTouchEventListener;
import tb.RecyclerTouchListener;
import tb.ScrollAnimation;

public class LogisticDetailRecycleView extends ParentRecyclerView {

    /**
     * Stop positions as top-margin pixels, rewritten by every constructor from the screen height;
     * being static they are shared with other classes (the red packet view reads TOPEST_STATUS),
     * and the last constructed instance sets them.
     */
    public static int HIGH_STATUS;
    public static int NORMAL_STATUS;
    public static int BOTTOM_STATUS;
    public static int TOPEST_STATUS;
    /**
     * Set to NORMAL_STATUS on construction and replaced by the margin passed to setDefaultMargin.
     */
    public static int originStatus;

    /**
     * True from the first ACTION_MOVE until ACTION_UP or ACTION_CANCEL; startScroll does nothing
     * while it is false.
     */
    private boolean isMoving;

    /**
     * Pixel band for slow-gesture snaps: a margin within 30 px of the stop it left snaps back to
     * that stop.
     */
    private final int ROLL_BACK_OFFSET = 30;

    private Context mContext;

    private InnerScrollListener mLogisticDetailTotalScrollListener;

    /**
     * False until the first move of a drag has recorded lastY; reset on up and cancel.
     */
    private boolean isShouldAllScrollComputing;

    private LogisticDetailRecommendListener mLogisticDetailRecommendListener;

    private LogisticDetailInnerScrollListener mLogisticDetailInnerScrollListener;

    private LoadMoreListener mLoadMoreListener;

    /**
     * Distance from NORMAL_STATUS up to the topmost stop; offset never goes below its negative.
     */
    private int top_stop_scroll_offset;

    /**
     * Distance from NORMAL_STATUS down to the bottom stop; offset never goes above it.
     */
    private int bottom_stop_scroll_offset;

    private RecyclerTouchListener mRecyclerTouchListener;

    private ScrollAnimation mScrollAnimation;

    /**
     * Touch y relative to this view, taken on a drag's first recorded move and not updated after;
     * since the view moves with its margin, y - lastY measures the finger against that starting
     * point on the view.
     */
    private int lastY;
    /**
     * Current top margin minus NORMAL_STATUS, e.g. -100 when the sheet sits 100 px above the
     * normal stop.
     */
    private int offset;

    /**
     * Set by needHanleTouchEvent; when false every touch goes straight to the RecyclerView
     * handling.
     */
    private boolean mNeedHandleTouchEvent;
    // recycle的滑动状态
    private boolean isScrollingDown;

    private RecycleTouchEventListener mRecycleTouchEvent;

    public static int NO_MAP_NORMAL_STATUS = 0;

    static {
        ComponentRegistry.register(5750551);
    }

    public LogisticDetailRecycleView(Context context){
        this(context,null);
    }

    public LogisticDetailRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LogisticDetailRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        int screenHeight;
        // With an immersive status bar the view spans the whole display, so the status bar height
        // is added to the topmost stop; otherwise it is subtracted from the screen height instead.
        if (ViewStubUtil.isImmersiveStatusBar()){
            screenHeight = ScreenUtil.getDisplayMetrics(mContext).heightPixels ;
            TOPEST_STATUS = DensityUtil2.dip2px(mContext, 73.0F) + ScreenUtil.getStatusBarHeight(mContext);
        } else {
            screenHeight = ScreenUtil.getDisplayMetrics(mContext).heightPixels - ScreenUtil.getStatusBarHeight(mContext);
            TOPEST_STATUS = DensityUtil2.dip2px(mContext, 73.0F);
        }
        double highPosition = 0.3;
        double normalPosition = 0.35;
        // Config values are fractions of screenHeight; if the first parse throws both defaults
        // stay, if only the second throws normalPosition keeps 0.35.
        try {
            highPosition = Double.parseDouble(ConfigManager.getInstance().getConfig("logistic_detail",
                    "logistic_detail_recycleview_high_position","0.3"));
            normalPosition = Double.parseDouble(ConfigManager.getInstance().getConfig("logistic_detail",
                    "recycler_view_normal_position","0.35"));
        } catch (Exception e){
            e.printStackTrace();
        }
        // Example: screenHeight 2000 with default fractions gives HIGH 600, NORMAL 700, BOTTOM
        // 1640; with TOPEST 200, offset may range from -500 to 940.
        HIGH_STATUS = (int)(highPosition * screenHeight);
        NORMAL_STATUS = (int)(normalPosition * screenHeight);
        BOTTOM_STATUS = (int)(0.82 * screenHeight);
        originStatus = NORMAL_STATUS;
        top_stop_scroll_offset = NORMAL_STATUS - TOPEST_STATUS;
        bottom_stop_scroll_offset = BOTTOM_STATUS - NORMAL_STATUS;
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load more only once scrolling has settled and the list cannot go further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (isToBottom() && mLoadMoreListener != null){
                        mLoadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy is a scroll toward the end of the list.
                if (dy > 0){
                    if (mLogisticDetailRecommendListener != null){
                        mLogisticDetailRecommendListener.onRecommendShow(recyclerView);
                    }
                }
            }
        });

    }

    /**
     * Moves the sheet to the given margin and resets offset to 0, which the stop lookups read as
     * sitting at NORMAL_STATUS; the layout params must be MarginLayoutParams or the cast throws.
     */
    public void setDefaultMargin(int defaultMargin){
        originStatus = defaultMargin;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
        layoutParams.topMargin = defaultMargin;
        setLayoutParams(layoutParams);
        offset = 0;
    }

    public void needHanleTouchEvent(boolean needHandleTouchEvent){
        mNeedHandleTouchEvent = needHandleTouchEvent;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (mRecycleTouchEvent != null){
            mRecycleTouchEvent.onTouch();
        }
        if (mNeedHandleTouchEvent) {
            int y = (int) e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    isMoving = true;
                    // While the sheet is below its topmost stop the list is held at its first
                    // item, so the drag moves the sheet rather than the content.
                    if (offset > -top_stop_scroll_offset){
                        getLayoutManager().scrollToPosition(0);
                    }
                    // Drag the sheet when it is between the stops, when it is at the topmost stop
                    // with the list at its top and isScrollingDown set, or at the bottom stop with
                    // the list at its top and isScrollingDown clear; any other move goes to the
                    // list.
                    if ((offset < bottom_stop_scroll_offset && offset > -top_stop_scroll_offset)
                            || (offset == -top_stop_scroll_offset  && isToTop() && isScrollingDown)
                    || (offset == bottom_stop_scroll_offset && isToTop() && !isScrollingDown)) {
                        ((LogisticLayoutManagerBuilder) getLayoutManager()).setScrollEnabled(false);
                        // the first move event only records the start position
                        if (!isShouldAllScrollComputing) {
                            isShouldAllScrollComputing = true;
                            lastY = y;
                        } else {
                            // Example: lastY 300, y 340 and getTop() 700 give newOffset 40 and
                            // moveHeight 740, and offset grows by 40.
                            int newOffset = y - lastY;
                            offset = offset + newOffset;
                            int moveHeight = getTop() + (newOffset);

                            int top;
                            // Clamp: at or above the topmost stop offset is pinned to its minimum
                            // and list scrolling is handed back; at or below the bottom stop it is
                            // pinned to its maximum while list scrolling stays off.
                            if (moveHeight <= TOPEST_STATUS){
                                offset = -top_stop_scroll_offset;
                                top = TOPEST_STATUS;
                                ((LogisticLayoutManagerBuilder) getLayoutManager()).setScrollEnabled(true);
                            }else if (moveHeight >= BOTTOM_STATUS){
                                offset = bottom_stop_scroll_offset;
                                top = BOTTOM_STATUS;
                            }else {
                                top = moveHeight;
                            }

                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
                            layoutParams.topMargin = top;
                            setLayoutParams(layoutParams);

                            // The listener gets the new top margin on every applied move.
                            if (mLogisticDetailTotalScrollListener != null) {
                                mLogisticDetailTotalScrollListener.onScrolling(top);

                            }

                        }
                    }

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Ends the drag; list scrolling is turned back on by the snap animation's end
                    // callback, not here.
                    isShouldAllScrollComputing = false;
                    isMoving = false;
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled drag ends here and hands scrolling back to the list.
                    isShouldAllScrollComputing = false;
                    isMoving = false;
                    ((LogisticLayoutManagerBuilder) getLayoutManager()).setScrollEnabled(true);
                    break;
                }
            }
        }
        return super.onTouchEvent(e);
    }


    /**
     * Snaps the sheet after a drag, acting only between a drag's first move and its up or cancel
     * and with the list at its top. Fast slides go straight to the bottom or topmost stop, lite
     * slides to the neighbouring stop, and slow slides pick a stop using ROLL_BACK_OFFSET; a -1
     * lookup means no snap.
     */
    public void startScroll(LogisticDetailScrollVelocityEnum velocityEnum){
        if (isMoving){
            if (isToTop() && velocityEnum != null && velocityEnum != LogisticDetailScrollVelocityEnum.NO_MOVE){
                switch (velocityEnum){
                    case SLIDE_DOWN_FAST:
                        startScrollAnim(BOTTOM_STATUS);
                        break;
                    case SLIDE_UP_FAST:
                        startScrollAnim(TOPEST_STATUS);
                        break;
                    case SLIDE_DOWN_LITE:
                        int lite_down_status = getNextStatus();
                        if (lite_down_status != -1){
                            startScrollAnim(lite_down_status);
                        }
                        break;
                    case SLIDE_DOWN_SLOW:
                        int slow_down_status = getDownSlowStatus();
                        if (slow_down_status != -1){
                            startScrollAnim(slow_down_status);
                        }
                        break;
                    case SLIDE_UP_LITE:
                        int lite_up_status = getLastStatus();
                        if (lite_up_status != -1){
                            startScrollAnim(lite_up_status);
                        }
                        break;
                    case SLIDE_UP_SLOW:
                        int slow_up_status = getUpSlowStatus();
                        if (slow_up_status != -1){
                            startScrollAnim(slow_up_status);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Slow upward slide: within 30 px above the stop below the sheet, fall back to it; otherwise
     * go up to the stop above. With HIGH 600 and NORMAL 700, cur 680 > 670 returns 700, cur 650
     * returns 600.
     */
    private int getUpSlowStatus(){
        int curStatus =  NORMAL_STATUS +offset;
        int nextStatus = getNextStatus();
        int lastStatus = getLastStatus();
        if (curStatus > nextStatus - ROLL_BACK_OFFSET){
            return nextStatus;
        }else {
            return lastStatus;
        }
    }

    /**
     * Slow downward slide: within 30 px below the stop above, go back to it; otherwise go on to
     * the stop below. With HIGH 600 and NORMAL 700, cur 620 < 630 returns 600, cur 650 returns
     * 700.
     */
    private int getDownSlowStatus(){
        int curStatus = NORMAL_STATUS + offset;
        int nextStatus = getNextStatus();
        int lastStatus = getLastStatus();
        if (curStatus < lastStatus + ROLL_BACK_OFFSET){
            return lastStatus;
        }else {
            return nextStatus;
        }
    }


    /**
     * Nearest stop strictly above the current margin, or -1 at or above the topmost stop; a margin
     * exactly on a stop returns the stop above it, e.g. cur 700 gives 600.
     */
    private int getLastStatus(){
        int curStatus = NORMAL_STATUS  + offset;
        if (curStatus > NORMAL_STATUS){
            return NORMAL_STATUS;
        }else if (curStatus > HIGH_STATUS){
            return HIGH_STATUS;
        } else if (curStatus > TOPEST_STATUS){
            return TOPEST_STATUS;
        }else{
            return -1;
        }
    }

    /**
     * Stop at or below the current margin: anything past NORMAL goes to BOTTOM, and a margin
     * exactly on a stop returns that stop, e.g. cur 700 and cur 650 both give 700; -1 at or above
     * the topmost stop.
     */
    private int getNextStatus(){
        int curStatus = NORMAL_STATUS + offset;
        if (curStatus > NORMAL_STATUS){
            return BOTTOM_STATUS;
        }else if (curStatus > HIGH_STATUS){
            return NORMAL_STATUS;
        } else if (curStatus > TOPEST_STATUS){
            return HIGH_STATUS;
        }else {
            return -1;
        }
    }


    /**
     * Animates from the current top margin to position over 200 ms with deceleration, reusing one
     * ScrollAnimation; its listeners are replaced on every call. At the end offset is recomputed
     * from position, so the next drag and lookups start from the snapped stop, and list scrolling
     * is turned back on.
     */
    public void startScrollAnim(final int position){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
        if (mScrollAnimation == null){
            mScrollAnimation = new ScrollAnimation(LogisticDetailRecycleView.this);
            mScrollAnimation.setDuration(200);
            mScrollAnimation.setInterpolator(new DecelerateInterpolator());
        }
        mScrollAnimation.setRange(layoutParams.topMargin,position);
        LogisticDetailRecycleView.this.startAnimation(mScrollAnimation);
        mScrollAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // e.g. position 600 with NORMAL 700 stores -100.
                offset = position - NORMAL_STATUS;
                if (mLogisticDetailTotalScrollListener != null){
                    mLogisticDetailTotalScrollListener.onPositionChanged(position);
                }
                ((LogisticLayoutManagerBuilder) getLayoutManager()).setScrollEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mScrollAnimation.setUpdateListener(new AnimationUpdateListener() {
            @Override
            public void onUpdate(Animation animation, float interpolatedTime) {
                // Each animation frame reports the current top margin to the same listener the
                // drag uses.
                if (mLogisticDetailTotalScrollListener != null){
                    mLogisticDetailTotalScrollListener.onScrolling(((ViewGroup.MarginLayoutParams)getLayoutParams()).topMargin);
                }
            }
        });
    }


    /**
     * True when the list cannot scroll further up, so its first content is in view.
     */
    public boolean isToTop(){
        return !canScrollVertically(-1);
    }

    /**
     * True when the list cannot scroll further down.
     */
    public boolean isToBottom(){
        return !canScrollVertically(1);
    }

    public void setLogisticDetailScrollListener(InnerScrollListener scrollListener){
        this.mLogisticDetailTotalScrollListener = scrollListener;
    }

    public void setOnTouch(RecycleTouchEventListener touchEvent){
        mRecycleTouchEvent = touchEvent;
    }

    public void setRecyclerTouchListener(RecyclerTouchListener recyclerTouchListener){
        this.mRecyclerTouchListener = recyclerTouchListener;
    }


    public void setLogisticDetailInnerScrollListener(LogisticDetailInnerScrollListener logisticDetailInnerScrollListener){
        this.mLogisticDetailInnerScrollListener = logisticDetailInnerScrollListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.mLoadMoreListener = loadMoreListener;
    }

    public LogisticDetailRecommendListener getLogisticDetailRecommendListener() {
        return mLogisticDetailRecommendListener;
    }

    public void setLogisticDetailRecommendListener(LogisticDetailRecommendListener logisticDetailRecommendListener) {
        mLogisticDetailRecommendListener = logisticDetailRecommendListener;
    }


    /**
     * Set from outside; read only by the move guard that decides whether a drag may leave the
     * topmost or bottom stop.
     */
    public void setScrollingDown(boolean scrollingDown){
        this.isScrollingDown = scrollingDown;
    }

    public boolean isScrollingDown(){
        return isScrollingDown;
    }
}
