/*
 * Draws a highlight box for the main detected part over an image and lets the user drag, resize or
 * tap to pick another part. The box has corner brackets, an optional dimming shadow outside it,
 * and dots for the other detected parts. Regions are kept normalized (0-1) relative to the detect
 * area, and updateDrawRect maps them to view pixels from three host-supplied rects: the source
 * image size, the detect sub-rect of that source, and where the image sits on the view.
 * Programmatic updates go through updateRectInternal, which keeps the previous rect as "last" and
 * plays a 300 ms Animation whose progress drives the transition styles in drawMainPart. Touches
 * either edit the drawn box and write it back to the normalized rect, or become clicks in
 * clickInternal; results are reported through DetectEditCallback and DetectClickCallback.
 */
package com.cyrarex.feimagesearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.cyrarex.feimagesearch.config.bean.FilterConfig;
import com.cyrarex.feimagesearch.detect.DetectRegion;
import com.cyrarex.feimagesearch.detect.DetectResult;
import com.cyrarex.feimagesearch.util.DensityUtil;
import com.cyrarex.feimagesearch.util.RectUtil;

import java.util.List;

public class DetectView extends View {
    private static final String LOG_TAG = "DetectView";

    private static final boolean VERBOSE = false;

    /**
     * Transition styles that drawMainPart switches on; the end listener set in init puts
     * mAnimationType back to ANIMATION_TYPE_NONE once a transition finishes.
     */
    public static final int ANIMATION_TYPE_NONE = 0;            //无动画
    public static final int ANIMATION_TYPE_MOVE = 1;            //移动动画
    public static final int ANIMATION_TYPE_ZOOM = 2;            //缩放动画
    public static final int ANIMATION_TYPE_ALPHA = 3;           //alpha 动画
    public static final int ANIMATION_TYPE_MASK_ALPHA = 4;       //mask alpha 动画

    /**
     * Scratch rects shared by drawing, hit tests and updateDrawRect so onDraw allocates nothing;
     * their contents hold only until the next helper call overwrites them.
     */
    private final RectF mTmpRectF = new RectF();
    private final RectF mTmpRectF2 = new RectF();

    private RectF mCurrentRect = null;      // 图片 0-1 的坐标
    /**
     * Previous main rect, kept so a transition can draw the outgoing box; only updateData and
     * clear change it.
     */
    private RectF mLastRect = null;

    /**
     * Supplies every part for hit tests, dots and debug drawing; mCurrentBean and mLastBean are
     * compared by reference against its beans.
     */
    private DetectResult mDetectResultModel;
    private DetectResult.DetectPartBean mCurrentBean;
    private DetectResult.DetectPartBean mLastBean;

    /*------------ 编辑动作相关 ---------------------*/
    private int mClickX;
    private int mClickY;
    private static final int BORDER_WIDTH = DensityUtil.dip2px(5);
    private static final int RADIUS = DensityUtil.dip2px(7.5f);
    public static final int CORNER_WIDTH = DensityUtil.dip2px(30);
    private static final int OTHER_POINT_SIZE = DensityUtil.dip2px(15);
    private static final int OTHER_CIRCLE_RADIUS = DensityUtil.dip2px(7.5f);
    private static final int MAIN_PART_OVERFLOW_SIZE = DensityUtil.dip2px(3);

    /**
     * Set by each programmatic update so the move and up events of a gesture already in progress
     * are ignored; only ACTION_DOWN clears it.
     */
    private boolean mTouchCanceled = false;

    /**
     * View-pixel forms of mLastRect and mCurrentRect, at least CORNER_WIDTH wide when present;
     * empty when the rect is null or the geometry rects are missing.
     */
    private final RectF mLastDrawRectF = new RectF();
    private final RectF mCurrentDrawRectF = new RectF();
    /**
     * The detect sub-rect of the source image placed in view pixels; every normalized region is
     * mapped through it.
     */
    private final RectF mDetectOnViewArea = new RectF();
    private boolean mEditable = false;
    private boolean mDrawOtherPart = false;
    private boolean mDrawShadow = false;
    private int mAnimationType = ANIMATION_TYPE_NONE;

    /**
     * Goes from 0 to 1 while a transition plays; 1 means the final state is drawn.
     */
    private float mAnimationProgress;

    private final Animation mAnimation = new MyAnim();

    /**
     * Size of the source image in its own pixels; only its width and height are used, to normalize
     * mImageSourceDetectRect.
     */
    private final Rect mImageSourceRect = new Rect();
    /**
     * Part of the source image the detection ran on, in source pixels.
     */
    private final Rect mImageSourceDetectRect = new Rect();
    /**
     * Where the image lies on this view, in view pixels; also the bound that dragging may not
     * leave.
     */
    private final Rect mImageViewRect = new Rect();

    private final Paint mLinePaint = new Paint();
    private final Paint mShadowPaint = new Paint();
    private final Paint mOtherPartCenterPaint = new Paint();
    private final Paint mOtherPartPaint = new Paint();

    private final Paint mDebugTextPaint = new Paint();
    private final Paint mDebugLinePaint = new Paint();

    private DetectEditCallback mCallback;
    private DetectClickCallback mClickCallback;
    /**
     * Which handle of the drawn box ACTION_DOWN landed on, as chosen by
     * DetectRegion.downPointDecide; updateCurrentRegion switches on it.
     */
    private DetectRegion.Point mDownPoint;

    /**
     * Becomes true once the accumulated motion passes the click threshold; on ACTION_UP it decides
     * between click and drag.
     */
    boolean isMove = false;
    /*---------- touch 相关 -----------*/
    float mLastX = 0;
    float mLastY = 0;
    /**
     * Sums of the per-event deltas since ACTION_DOWN, in pixels.
     */
    float mTotalDX = 0;
    float mTotalDY = 0;

    /**
     * Result of the most recent updateCurrentRegion call, so ACTION_UP reports an edit only when
     * the last move moved a handle.
     */
    private boolean mRegionEdited = false;

    private boolean mTouchable = true;      //是否可以点击

    /**
     * Dash pattern for the outlines of filtered-out parts; debugDrawFilterOut sets it on
     * mDebugLinePaint and the other debug passes clear it.
     */
    private DashPathEffect mDashEffect = new DashPathEffect(new float[]{8f, 8f, 8f, 8f}, 0f);

    /**
     * onMainPartChanged fires when a tap promotes another part; onMainPartEdited fires on finger
     * up after a drag changed the box and gets the live mCurrentRect; onOffsetChanged gets the
     * vertical pixel delta of a drag that started off the box's handles.
     */
    public interface DetectEditCallback {
        void onMainPartChanged(DetectResult.DetectPartBean detectPart);

        void onMainPartEdited(RectF mainRect, @Nullable DetectResult.DetectPartBean detectPart);

        void onOffsetChanged(int offset);
    }

    public interface DetectClickCallback {
        /**
         * 点击了 内部box .
         *
         * @param bean 内部box
         */
        void onInnerClick(DetectResult.DetectPartBean bean);
    }

    public void setClickCallback(DetectClickCallback clickCallback) {
        this.mClickCallback = clickCallback;
    }

    /**
     * Transforms nothing: it only records the interpolated progress and requests a redraw, so
     * onDraw does all the interpolation itself.
     */
    private class MyAnim extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            mAnimationProgress = interpolatedTime;
            invalidate();
        }
    }


    public DetectView(Context context) {
        this(context, null);
    }

    public DetectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets up paints, the animation and the layout listener once per instance, from the
     * constructor chain.
     */
    private void init() {
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0XffFFFFFF);
        mLinePaint.setAlpha(0XE7);
        mLinePaint.setStrokeWidth(BORDER_WIDTH);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mShadowPaint.setColor(0X55273645);

        mOtherPartCenterPaint.setAntiAlias(true);
        mOtherPartCenterPaint.setDither(true);
        mOtherPartCenterPaint.setColor(Color.parseColor("#FFE900"));
        // With a round cap, this stroke width makes drawPoint paint a filled disc OTHER_POINT_SIZE
        // across; clickInternal's hit distance includes half of it.
        mOtherPartCenterPaint.setStrokeWidth(OTHER_POINT_SIZE);
        mOtherPartCenterPaint.setStrokeCap(Paint.Cap.ROUND);

        mOtherPartPaint.setAntiAlias(true);
        mOtherPartPaint.setColor(Color.parseColor("#ffffff"));
        mOtherPartPaint.setStyle(Paint.Style.STROKE);
        mOtherPartPaint.setStrokeWidth(BORDER_WIDTH);

        // When the transition ends, the listener resets the type so drawMainPart stops drawing the
        // outgoing box.
        mAnimation.setDuration(300);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimationType = ANIMATION_TYPE_NONE;
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mDebugTextPaint.setTextAlign(Paint.Align.CENTER);
        mDebugTextPaint.setTextSize(DensityUtil.dip2px(12));

        mDebugLinePaint.setStyle(Paint.Style.STROKE);
        mDebugLinePaint.setStrokeWidth(4f);

        // A layout change moves the view's pixels, so the draw rects are recomputed from the
        // normalized ones.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                updateDrawRect();
            }
        });
    }

    /**
     * Animation type 0 is ANIMATION_TYPE_NONE, so the rect is applied at once; with similarDecide
     * the model may supply the matching bean.
     */
    public void updateRect(RectF rectF, boolean similarDecide) {
        updateRectInternal(rectF, null, similarDecide, 0);
    }

    public void updateRectWithAnim(RectF rectF, boolean similarDecide
            , int animationType) {
        updateRectInternal(rectF, null, similarDecide, animationType);
    }

    /**
     * A null bean clears the box; no similarity lookup happens because the bean is given.
     */
    public void updateBean(@Nullable DetectResult.DetectPartBean bean
            , int animationType) {
        updateRectInternal(bean == null ? null : bean.region, bean, false, animationType);
    }

     /**
      * Order matters: stop any running transition, store last and current data, rebuild draw
      * rects, then start a new transition only if the data really changed and a type was asked
      * for.
      */
     private void updateRectInternal(@Nullable RectF rectF, @Nullable DetectResult.DetectPartBean bean
             , boolean similarDecide, int animationType) {
         // A running transition is stopped first so the new one starts at progress 0 with the
         // fresh last/current pair.
         if (mAnimation.hasStarted() && !mAnimation.hasEnded()) {
            mAnimation.cancel();
        }
        mTouchCanceled = true;
        boolean needAnim = updateData(rectF, bean, similarDecide) && animationType != ANIMATION_TYPE_NONE;
        updateDrawRect();
        // Without an animation, progress 1 makes drawMainPart draw the end state of whatever type
        // was set; for ZOOM at 1 the old box is inset by half its size, leaving it empty so
        // drawConner skips it.
        mAnimationProgress = needAnim ? 0 : 1;
        mAnimationType = animationType;
        if (needAnim) {
            startAnimation(mAnimation);
        }
        invalidate();
    }

    /**
     * 更新数据源，判断是否更新.
     * @return true -> updated
     */
    private boolean updateData(@Nullable RectF rectF, @Nullable DetectResult.DetectPartBean bean
            , boolean similarDecide) {
        // Returns whether the last/current pair moved on, which decides whether a transition
        // plays.
        boolean changed = false;
        // Nothing changes when isRectSimilar treats the rects as alike and the bean is the same
        // instance.
        if (!DetectResult.isRectSimilar(rectF, mCurrentRect) || bean != mCurrentBean) {
            if (rectF == null) {
                setLastRect(mCurrentRect);
                mLastBean = mCurrentBean;
                setCurrentRect(null);
                mCurrentBean = null;
                // Clearing counts as a change only if a box was shown, so no transition plays from
                // nothing to nothing.
                changed = mLastRect != null;
            } else if (similarDecide && mDetectResultModel != null) {
                DetectResult.DetectPartBean similarBean = mDetectResultModel.findSimilarBean(rectF);
                // If the model's match is already the current bean, the rect is left as it is and
                // nothing animates; a null match always updates, leaving mCurrentBean null.
                if (similarBean != mCurrentBean || similarBean == null) {
                    setLastRect(mCurrentRect);
                    mLastBean = mCurrentBean;
                    setCurrentRect(rectF);
                    mCurrentBean = similarBean;
                    changed = true;
                }
            } else {
                setLastRect(mCurrentRect);
                mLastBean = mCurrentBean;
                setCurrentRect(rectF);
                mCurrentBean = bean;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Returns true for handled events so later events of the gesture arrive; when untouchable,
     * false lets the touch pass on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchCanceled = false;
                mRegionEdited = false;
                mClickX = (int) event.getX();
                mClickY = (int) event.getY();
                // The handle is picked against the drawn box, so a down outside any handle falls
                // through to the default branch of updateCurrentRegion.
                mDownPoint = DetectRegion.downPointDecide(mCurrentDrawRectF, mClickX, mClickY);

                isMove = false;

                mTotalDX = 0;
                mTotalDY = 0;

                mLastX = event.getX();
                mLastY = event.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                if (mTouchCanceled) {
                    return false;
                }
                // Deltas are since the previous event, not since down, because updateCurrentRegion
                // applies them to the box incrementally.
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;

                if (mEditable) {
                    mRegionEdited = updateCurrentRegion(dx, dy);
                }

                mTotalDX += dx;
                mTotalDY += dy;
                // The absolute accumulated offset, in dp, is compared against 2 to tell a drag from
                // a click.
                if (Math.abs(DensityUtil.px2dip(mTotalDX)) > 2 || Math.abs(DensityUtil.px2dip(mTotalDY)) > 2) {
                    isMove = true;
                }

                mLastX = event.getX();
                mLastY = event.getY();

                break;

            case MotionEvent.ACTION_UP:
                if (mTouchCanceled) {
                    return false;
                }

                // A tap is handled as a click at the down position; a drag reports an edit only
                // while editable.
                if (!isMove) {
                    onClick();
                } else if (mRegionEdited && mEditable) {
                    mCallback.onMainPartEdited(mCurrentRect, mCurrentBean);
                }

                break;
        }
        return true;
    }

    /**
     * Edits mCurrentDrawRectF in place, clamps it, then writes it back into mCurrentRect in
     * normalized form. For example, with mDetectOnViewArea at (100,200)-(500,600), a region left
     * of 200 becomes (200-100)/400 = 0.25. Returns false when the down point was not a handle.
     */
    private boolean updateCurrentRegion(float dx, float dy) {
        // 修改 mCurrentDrawRectF 与 mCurrentRect
        boolean updated = true;
        RectF region = mCurrentDrawRectF;
        RectF regionOnDown = null; //中心移动用到 ， 保存按下的 rect
        switch (mDownPoint) {
            case CENTER:
                // The box is copied before it moves so checkRegionLimit can keep the original
                // width and height when one side hits the bound.
                regionOnDown = new RectF(region);
                region.left += dx;
                region.top += dy;
                region.right += dx;
                region.bottom += dy;
                break;
            case LEFT_TOP:
                region.left += dx;
                region.top += dy;
                break;
            case LEFT_BOTTOM:
                region.left += dx;
                region.bottom += dy;
                break;
            case RIGHT_BOTTOM:
                region.right += dx;
                region.bottom += dy;
                break;
            case RIGHT_TOP:
                region.right += dx;
                region.top += dy;
                break;
            case LEFT:
                region.left += dx;
                break;
            case RIGHT:
                region.right += dx;
                break;
            case TOP:
                region.top += dy;
                break;
            case BOTTOM:
                region.bottom += dy;
                break;
            // The touch was not on a handle: the box stays put and only the vertical delta is
            // reported.
            default:
                updated = false;
                if (mCallback != null) {
                    mCallback.onOffsetChanged((int) dy);
                }
        }

        checkRegionLimit(region, regionOnDown);
        // Stops any transition so the dragged box is not drawn at an interpolated position.
        mAnimation.cancel();
        if (mCurrentRect != null) {
            mCurrentRect.left = (region.left - mDetectOnViewArea.left) / mDetectOnViewArea.width();
            mCurrentRect.right = (region.right - mDetectOnViewArea.left) / mDetectOnViewArea.width();
            mCurrentRect.top = (region.top - mDetectOnViewArea.top) / mDetectOnViewArea.height();
            mCurrentRect.bottom = (region.bottom - mDetectOnViewArea.top) / mDetectOnViewArea.height();
        }

        // Rebuilds mCurrentDrawRectF from the new normalized rect, which reapplies the
        // CORNER_WIDTH minimum, and redraws.
        updateDrawRect();
        return updated;
    }

    /**
     * Keeps the box inside mImageViewRect inset by MAIN_PART_OVERFLOW_SIZE, and keeps the dragged
     * sides at least twice CORNER_WIDTH from the opposite sides.
     */
    private void checkRegionLimit(RectF region, RectF regionOnDown) {
        // 不能比图片更大
        if (region.left < mImageViewRect.left + MAIN_PART_OVERFLOW_SIZE) {
            region.left = mImageViewRect.left + MAIN_PART_OVERFLOW_SIZE;
        }
        if (region.top < mImageViewRect.top + MAIN_PART_OVERFLOW_SIZE) {
            region.top = mImageViewRect.top + MAIN_PART_OVERFLOW_SIZE;
        }
        if (region.right > mImageViewRect.right - MAIN_PART_OVERFLOW_SIZE) {
            region.right = mImageViewRect.right - MAIN_PART_OVERFLOW_SIZE;
        }
        if (region.bottom > mImageViewRect.bottom - MAIN_PART_OVERFLOW_SIZE) {
            region.bottom = mImageViewRect.bottom - MAIN_PART_OVERFLOW_SIZE;
        }
        // 中心移动
        if (mDownPoint == DetectRegion.Point.CENTER && regionOnDown != null) {
            if (region.left == mImageViewRect.left + MAIN_PART_OVERFLOW_SIZE) {
                region.right = region.left + regionOnDown.width();
            }
            if (region.right == mImageViewRect.right - MAIN_PART_OVERFLOW_SIZE) {
                region.left = region.right - regionOnDown.width();
            }
            if (region.top == mImageViewRect.top + MAIN_PART_OVERFLOW_SIZE) {
                region.bottom = region.top + regionOnDown.height();
            }
            if (region.bottom == mImageViewRect.bottom - MAIN_PART_OVERFLOW_SIZE) {
                region.top = region.bottom - regionOnDown.height();
            }
        }

        // Example: with CORNER_WIDTH at 60 px, minSize is 120; a left-handle drag leaving width 90
        // sets left to right minus 120. Only the sides belonging to the touched handle are pushed.
        int minSize = CORNER_WIDTH << 1;
        // 不能缩小到一定程度
        if ((mDownPoint == DetectRegion.Point.LEFT
                || mDownPoint == DetectRegion.Point.LEFT_TOP
                || mDownPoint == DetectRegion.Point.LEFT_BOTTOM)
                && region.width() < minSize) {
            region.left = region.right - minSize;
        }
        if ((mDownPoint == DetectRegion.Point.TOP
                || mDownPoint == DetectRegion.Point.LEFT_TOP
                || mDownPoint == DetectRegion.Point.RIGHT_TOP)
                && region.height() < minSize) {
            region.top = region.bottom - minSize;
        }
        if ((mDownPoint == DetectRegion.Point.RIGHT
                || mDownPoint == DetectRegion.Point.RIGHT_TOP
                || mDownPoint == DetectRegion.Point.RIGHT_BOTTOM)
                && region.width() < minSize) {
            region.right = region.left + minSize;
        }
        if ((mDownPoint == DetectRegion.Point.BOTTOM
                || mDownPoint == DetectRegion.Point.LEFT_BOTTOM
                || mDownPoint == DetectRegion.Point.RIGHT_BOTTOM)
                && region.height() < minSize) {
            region.bottom = region.top + minSize;
        }
    }


    /**
     * Uses the ACTION_DOWN position, since the gesture did not move past the threshold.
     */
    private void onClick() {
        clickInternal(mClickX, mClickY);

    }

    /**
     * 点击是否命中了主体或非主体 box
     * @param clickX 相对 view 的 x 坐标
     * @param clickY 相对 view 的 y 坐标
     * @return 是否处理了点击
     */
    private boolean clickInternal(int clickX, int clickY) {
        // Non-main parts are hit when the tap lies within delta of their box center on both axes.
        // Delta is half the dot's stroke plus the ring radius; for example, 30 px and 15 px give a
        // 60 px square around the center. Returns whether the tap was taken.
        int delta = OTHER_POINT_SIZE / 2 + OTHER_CIRCLE_RADIUS;
        DetectResult.DetectPartBean newMainPart = null;
        List<DetectResult.DetectPartBean> detectResult = mDetectResultModel == null ? null : mDetectResultModel.getDetectResult();
        if (detectResult != null) {
            for (int i = 0; i < detectResult.size(); i++) {
                DetectResult.DetectPartBean bean = detectResult.get(i);
                // The main part is tested against its whole box. When a click callback is set,
                // reaching the main part returns either way, so parts listed after it are not
                // tested.
                if (bean == mDetectResultModel.getMainPart()) {             // 主体
                    if (mClickCallback != null) {
                        RectUtil.transformRect(mDetectOnViewArea, bean.region, mTmpRectF);
                        if (mTmpRectF.contains(clickX, clickY)) {
                            mClickCallback.onInnerClick(bean);
                            return true;
                        }
                        return false;
                    }
                } else {                                                    //非主体
                    RectUtil.transformRect(mDetectOnViewArea, bean.region, mTmpRectF);
                    RectF rectF = mTmpRectF;
                    // Distances are measured to the center of the part's view-mapped box, where
                    // drawOtherPart puts its dot.
                    int disX = (int) Math.abs(clickX - (rectF.left + rectF.width() / 2));
                    int disY = (int) Math.abs(clickY - (rectF.top + rectF.height() / 2));

                    if (disX <= delta && disY <= delta) {
                        newMainPart = bean;
                        break;
                    }
                }
            }

            // When not editable, tapping another part never promotes it.
            if (!mEditable) {
                return false;
            }
            // The model is updated first so the zoom transition and the callback both see the new
            // main part.
            if (mCallback != null && newMainPart != null) {
                mDetectResultModel.setMainPart(newMainPart); // 更新model
                updateBean(newMainPart, ANIMATION_TYPE_ZOOM);       // 更新界面显示
                mCallback.onMainPartChanged(newMainPart); // 回调
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the main box and shadow first, then the other parts' dots on top, and the debug
     * overlay last when the static DEBUG flag is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMainPart(canvas);

        if (mDrawOtherPart) {
            drawOtherPart(canvas);
        }

        if (DEBUG) {
            drawDebug(canvas);
        }
    }

    /**
     * 绘制主体部分.
     * 这是最重要的部分
     * 绘制过程中同时遮罩
     */
    private void drawMainPart(Canvas canvas) {
        // Alphas are reset every frame because the ALPHA and MASK_ALPHA modes change them
        // mid-transition; the shadow alpha of 255/3 rounds to 85.
        mLinePaint.setAlpha(255);
        mShadowPaint.setAlpha(Math.round(255 / 3f));
        if (mAnimationType == ANIMATION_TYPE_NONE) {
            if (mDrawShadow) {
                drawShadow(canvas, mCurrentDrawRectF);
            }
            if (!mCurrentDrawRectF.isEmpty()) {
                drawConner(canvas, mCurrentDrawRectF, mLinePaint);
            }
        } else if (mAnimationType == ANIMATION_TYPE_MASK_ALPHA) {
            if (mDrawShadow) {
                // The shadow fades in from 0 to 85 while the box is drawn at full strength.
                mShadowPaint.setAlpha((int) (255 / 3f * mAnimationProgress));
                drawShadow(canvas, mCurrentDrawRectF);
            }
            if (!mCurrentDrawRectF.isEmpty()) {
                drawConner(canvas, mCurrentDrawRectF, mLinePaint);
            }
        } else if (mAnimationType == ANIMATION_TYPE_ALPHA) {
            if (mDrawShadow) {
                drawShadow(canvas, mCurrentDrawRectF);
            }

            // Crossfade: at progress 0.25 the new box is drawn at alpha 63 and the old one at 255
            // - 63 = 192.
            mLinePaint.setAlpha((int) (255 * mAnimationProgress));
            if (!mCurrentDrawRectF.isEmpty()) {
                drawConner(canvas, mCurrentDrawRectF, mLinePaint);
            }
            mLinePaint.setAlpha(255 - (int) (255 * mAnimationProgress));
            if (!mLastDrawRectF.isEmpty()) {
                drawConner(canvas, mLastDrawRectF, mLinePaint);
            }
        } else if (mAnimationType == ANIMATION_TYPE_ZOOM) {
            if (!mCurrentDrawRectF.isEmpty()) {
                // The new box grows from its center: at width 200 and progress 0.5, dx is 50, so a
                // 100 px wide box is drawn; the old box is inset by the same fraction of its
                // half-size and shrinks toward its center.
                float dx = mCurrentDrawRectF.width() / 2 * mAnimationProgress;
                float dy = mCurrentDrawRectF.height() / 2 * mAnimationProgress;

                mTmpRectF2.set(mCurrentDrawRectF.centerX(), mCurrentDrawRectF.centerY()
                        , mCurrentDrawRectF.centerX(), mCurrentDrawRectF.centerY());
                mTmpRectF2.inset(-dx, -dy);
                if (mDrawShadow) {
                    drawShadow(canvas, mTmpRectF2);
                }
                drawConner(canvas, mTmpRectF2, mLinePaint);
            } else if (mDrawShadow) {
                drawShadow(canvas, mCurrentDrawRectF);
            }

            if (!mLastDrawRectF.isEmpty()) {
                float dx = mLastDrawRectF.width() / 2 * mAnimationProgress;
                float dy = mLastDrawRectF.height() / 2 * mAnimationProgress;
                mTmpRectF2.set(mLastDrawRectF);
                mTmpRectF2.inset(dx, dy);
                drawConner(canvas, mTmpRectF2, mLinePaint);
            }
        } else if (mAnimationType == ANIMATION_TYPE_MOVE) {
            // Each edge is interpolated linearly; a left edge going from 100 to 300 sits at 200 at
            // progress 0.5. With no old box, the new one is drawn directly.
            if (mCurrentDrawRectF.isEmpty()) {
                mTmpRectF2.setEmpty();
            } else if (mLastDrawRectF.isEmpty()) {
                mTmpRectF2.set(mCurrentDrawRectF);
            } else {
                mTmpRectF2.set(mLastDrawRectF.left + (mCurrentDrawRectF.left - mLastDrawRectF.left)
                                * mAnimationProgress,
                        mLastDrawRectF.top + (mCurrentDrawRectF.top - mLastDrawRectF.top)
                                * mAnimationProgress,
                        mLastDrawRectF.right + (mCurrentDrawRectF.right - mLastDrawRectF.right)
                                * mAnimationProgress,
                        mLastDrawRectF.bottom + (mCurrentDrawRectF.bottom - mLastDrawRectF.bottom)
                                * mAnimationProgress
                );
            }
            if (mDrawShadow) {
                drawShadow(canvas, mTmpRectF2);
            }
            drawConner(canvas, mTmpRectF2, mLinePaint);
        }
    }

    /**
     * Four bands cover the left strip and right strip at full height, plus the parts above and
     * below the box between them, leaving the box as a hole; an empty rect shades the whole view.
     */
    private void drawShadow(Canvas canvas, RectF shadowRect) {
        int width = getWidth();
        int height = getHeight();
        if (shadowRect.isEmpty()) {
            canvas.drawRect(0, 0, width, height, mShadowPaint);
        } else {
            canvas.drawRect(0, 0, shadowRect.left, height, mShadowPaint);
            canvas.drawRect(shadowRect.left, 0, shadowRect.right, shadowRect.top, mShadowPaint);
            canvas.drawRect(shadowRect.right, 0, width, height, mShadowPaint);
            canvas.drawRect(shadowRect.left, shadowRect.bottom, shadowRect.right, height, mShadowPaint);
        }
    }

    /**
     * Each other part gets a filled dot and a ring at its box center. The current bean is skipped,
     * and so is the last bean while a transition still draws it as a box.
     */
    private void drawOtherPart(Canvas canvas) {
        if (mDetectResultModel == null || mDetectResultModel.getDetectResult() == null) {
            return;
        }
        mLinePaint.setAlpha(255);
        for (DetectResult.DetectPartBean detectPartBean : mDetectResultModel.getDetectResult()) {
            if (detectPartBean == mCurrentBean || (detectPartBean == mLastBean && mAnimationType != ANIMATION_TYPE_NONE)) {
                continue;
            }
            RectUtil.transformRect(mDetectOnViewArea, detectPartBean.region, mTmpRectF);
            canvas.drawPoint(mTmpRectF.centerX(), mTmpRectF.centerY(), mOtherPartCenterPaint);
            canvas.drawCircle(mTmpRectF.centerX(), mTmpRectF.centerY(), OTHER_CIRCLE_RADIUS, mLinePaint);
        }
    }

    /**
     * Reads the model directly. The count of drawn parts is passed on so filtered parts continue
     * the same color sequence.
     */
    private void drawDebug(Canvas canvas) {
        debugDrawRefLine(canvas);

        int partCount = 0;
        final DetectResult.DetectPartBean mainPart = mDetectResultModel.getMainPart();
        final List<DetectResult.DetectPartBean> parts = mDetectResultModel.getDetectResult();
        if (mainPart != null && parts != null && !parts.isEmpty()) {
            partCount = debugDrawParts(canvas, mainPart, parts);
        }

        debugDrawFilterOut(canvas, mainPart, partCount);
    }

    /**
     * 绘制打分参考线
     */
    private void debugDrawRefLine(Canvas canvas) {
        // Clears the dash left on the shared paint by debugDrawFilterOut in the previous frame.
        mDebugLinePaint.setPathEffect(null);
        mDebugLinePaint.setColor(0xffC70A00);
        mTmpRectF2.set(FilterConfig.filterCenter);
        RectUtil.transformRect(mDetectOnViewArea, mTmpRectF2, mTmpRectF);
        canvas.drawRect(mTmpRectF, mDebugLinePaint);

        mDebugLinePaint.setColor(0xffD26FCF);
        // The sort area is centered on 0.5 in normalized coordinates; a width of 0.4 spans 0.3 to
        // 0.7.
        mTmpRectF2.set(0.5f - FilterConfig.sortCenterAreaWidth / 2, 0.5f - FilterConfig.sortCenterAreaHeight / 2,
                0.5f + FilterConfig.sortCenterAreaWidth / 2, 0.5f + FilterConfig.sortCenterAreaHeight / 2);
        RectUtil.transformRect(mDetectOnViewArea, mTmpRectF2, mTmpRectF);
        canvas.drawRect(mTmpRectF, mDebugLinePaint);

        if (mDetectResultModel.getFocusArea() != null) {
            mTmpRectF2.set(mDetectResultModel.getFocusArea());
            RectUtil.transformRect(mDetectOnViewArea, mTmpRectF2, mTmpRectF);
            canvas.drawRect(mTmpRectF, mDebugLinePaint);
        }
    }

    /**
     * The main part takes DEBUG_COLOR[0], and each other part takes the next index modulo the
     * array size; with two other parts, indices 1 and 2 are used and 2 is returned.
     */
    private int debugDrawParts(Canvas canvas, DetectResult.DetectPartBean mainPart, List<DetectResult.DetectPartBean> parts) {
        int index = 0;
        mDebugLinePaint.setPathEffect(null);
        mDebugLinePaint.setColor(DEBUG_COLOR[index]);
        mDebugTextPaint.setColor(DEBUG_COLOR[index]);
        RectUtil.transformRect(mDetectOnViewArea, mainPart.region, mTmpRectF);
        canvas.drawRect(mTmpRectF, mDebugLinePaint);
        canvas.drawText(mainPart.toDisplayText(), mTmpRectF.centerX(), mTmpRectF.centerY(), mDebugTextPaint);
        for (int i = 0; i < parts.size(); i++) {
            DetectResult.DetectPartBean part = parts.get(i);
            if (part != mainPart) {
                index++;
                mDebugLinePaint.setColor(DEBUG_COLOR[index % DEBUG_COLOR.length]);
                mDebugTextPaint.setColor(DEBUG_COLOR[index % DEBUG_COLOR.length]);
                RectUtil.transformRect(mDetectOnViewArea, part.region, mTmpRectF);
                canvas.drawRect(mTmpRectF, mDebugLinePaint);
                canvas.drawText(part.toDisplayText(), mTmpRectF.centerX(), mTmpRectF.centerY(), mDebugTextPaint);
            }
        }
        return index ;
    }
    /**
     * 画出被过滤出去的区域.
     * @param partCount 已绘制的非主体数量
     */
    private void debugDrawFilterOut(Canvas canvas, DetectResult.DetectPartBean mainPart, int partCount) {
        // Numbering continues after the drawn parts: after partCount 2, the first filtered part
        // gets index 3, and 3 % 3 gives color 0. These outlines are dashed.
        int index = partCount;
        mDebugLinePaint.setPathEffect(mDashEffect);
        List<DetectResult.DetectPartBean> filtered = mDetectResultModel.getFilteredDetectResult();
        if (filtered != null) {
            for (int i = 0; i < filtered.size(); i++) {
                DetectResult.DetectPartBean bean = filtered.get(i);
                if (bean != mainPart) {
                    index++;
                    mDebugLinePaint.setColor(DEBUG_COLOR[index % DEBUG_COLOR.length]);
                    mDebugTextPaint.setColor(DEBUG_COLOR[index % DEBUG_COLOR.length]);
                    RectUtil.transformRect(mDetectOnViewArea, bean.region, mTmpRectF);
                    canvas.drawRect(mTmpRectF, mDebugLinePaint);
                    canvas.drawText(bean.toDisplayText(), mTmpRectF.centerX(), mTmpRectF.centerY(), mDebugTextPaint);
                }
            }
        }
    }

    /**
     * 画 主体 box.
     */
    private void drawConner(Canvas canvas, RectF currentDrawRectF, Paint linePaint) {
        // Draws the full rounded stroke four times, each clipped to a square at one corner, so
        // only corner brackets show. Each clip extends BORDER_WIDTH outward so the half of the
        // stroke outside the path is not cut off, and reaches CORNER_WIDTH inward.
        if (!currentDrawRectF.isEmpty()) {
            canvas.save();
            mTmpRectF.set(currentDrawRectF.left - BORDER_WIDTH
                    , currentDrawRectF.top - BORDER_WIDTH
                    , currentDrawRectF.left + CORNER_WIDTH
                    , currentDrawRectF.top + CORNER_WIDTH);
            canvas.clipRect(mTmpRectF);
            canvas.drawRoundRect(currentDrawRectF, RADIUS, RADIUS, linePaint);
            canvas.restore();

            canvas.save();
            mTmpRectF.set(currentDrawRectF.right - CORNER_WIDTH
                    , currentDrawRectF.top - BORDER_WIDTH
                    , currentDrawRectF.right + BORDER_WIDTH
                    , currentDrawRectF.top + CORNER_WIDTH);
            canvas.clipRect(mTmpRectF);
            canvas.drawRoundRect(currentDrawRectF, RADIUS, RADIUS, linePaint);
            canvas.restore();

            canvas.save();
            mTmpRectF.set(currentDrawRectF.left - BORDER_WIDTH
                    , currentDrawRectF.bottom - CORNER_WIDTH
                    , currentDrawRectF.left + CORNER_WIDTH
                    , currentDrawRectF.bottom + BORDER_WIDTH);
            canvas.clipRect(mTmpRectF);
            canvas.drawRoundRect(currentDrawRectF, RADIUS, RADIUS, linePaint);
            canvas.restore();

            canvas.save();
            mTmpRectF.set(currentDrawRectF.right - CORNER_WIDTH
                    , currentDrawRectF.bottom - CORNER_WIDTH
                    , currentDrawRectF.right + BORDER_WIDTH
                    , currentDrawRectF.bottom + BORDER_WIDTH);
            canvas.clipRect(mTmpRectF);
            canvas.drawRoundRect(currentDrawRectF, RADIUS, RADIUS, linePaint);
            canvas.restore();
        }
    }

    /**
     * 更新 on view 的 rect.
     */
    private void updateDrawRect() {
        // Normalizes the detect sub-rect by the source size, maps it onto the image's view rect to
        // get mDetectOnViewArea, then maps the current and last rects through that. Example:
        // source 1000x800 and detect rect (100,80)-(600,480) give (0.1,0.1)-(0.6,0.6). Any empty
        // geometry rect empties both draw rects.
        if (mImageSourceRect.isEmpty() || mImageSourceDetectRect.isEmpty() || mImageViewRect.isEmpty()) {
            mCurrentDrawRectF.setEmpty();
            mLastDrawRectF.setEmpty();
            return;
        }
        RectF detectRegionByImageSourceRectF = mTmpRectF;
        detectRegionByImageSourceRectF.left = (float) mImageSourceDetectRect.left / mImageSourceRect.width();
        detectRegionByImageSourceRectF.top = (float) mImageSourceDetectRect.top / mImageSourceRect.height();
        detectRegionByImageSourceRectF.right = (float) mImageSourceDetectRect.right / mImageSourceRect.width();
        detectRegionByImageSourceRectF.bottom = (float) mImageSourceDetectRect.bottom / mImageSourceRect.height();

        RectUtil.transformRect(mImageViewRect, detectRegionByImageSourceRectF, mDetectOnViewArea);
        if (mCurrentRect != null) {
            RectUtil.transformRect(mDetectOnViewArea, mCurrentRect, mCurrentDrawRectF);
            // A box narrower than CORNER_WIDTH is replaced by a CORNER_WIDTH square around its
            // center so the brackets stay drawable; only the width is checked.
            if (mCurrentDrawRectF.width() < CORNER_WIDTH) {
                float centerX = mCurrentDrawRectF.centerX();
                float centerY = mCurrentDrawRectF.centerY();
                int halfCornerWidth = CORNER_WIDTH / 2;
                mCurrentDrawRectF.set(centerX - halfCornerWidth, centerY - halfCornerWidth,
                        centerX + halfCornerWidth, centerY + halfCornerWidth);
            }
        } else {
            mCurrentDrawRectF.setEmpty();
        }
        if (mLastRect != null) {
            RectUtil.transformRect(mDetectOnViewArea, mLastRect, mLastDrawRectF);
            if (mLastDrawRectF.width() < CORNER_WIDTH) {
                float centerX = mLastDrawRectF.centerX();
                float centerY = mLastDrawRectF.centerY();
                int halfCornerWidth = CORNER_WIDTH / 2;
                mLastDrawRectF.set(centerX - halfCornerWidth, centerY - halfCornerWidth,
                        centerX + halfCornerWidth, centerY + halfCornerWidth);
            }
        } else {
            mLastDrawRectF.setEmpty();
        }
        invalidate();
    }

    public void setCurrentBean(DetectResult.DetectPartBean bean) {
        mCurrentBean = bean;
    }

    public void setCallback(DetectEditCallback callback) {
        mCallback = callback;
    }

    public DetectResult getDetectResultModel() {
        return mDetectResultModel;
    }

    public void setDetectResultModel(DetectResult detectResultModel) {
        mDetectResultModel = detectResultModel;
    }

    /**
     * 有时候需要更新 主体 区域.
     * @param currentRect 显示主体区域
     */
    public void setIndependentCurrentRect(RectF currentRect) {
        // mCurrentRect must already exist because the values are copied into it; the bean link is
        // dropped since the rect no longer comes from a part.
        mCurrentRect.set(currentRect);
        mCurrentBean = null;
        updateDrawRect();
    }

    /**
     * Copies into a rect owned by this view, reusing it when present, so later changes to the
     * caller's rect do not move the box.
     */
    private void setCurrentRect(RectF currentRect) {
        if (currentRect == null) {
            mCurrentRect = null;
        } else {
            if (mCurrentRect == null) {
                mCurrentRect = new RectF();
            }
            mCurrentRect.set(currentRect);
        }
    }

    private void setLastRect(RectF lastRect) {
        if (lastRect == null) {
            mLastRect = null;
        } else {
            if (mLastRect == null) {
                mLastRect = new RectF();
            }
            mLastRect.set(lastRect);
        }
    }

    /**
     * Each geometry setter recomputes the draw rects at once; the box appears only after all three
     * geometry rects are non-empty.
     */
    public void setImageSourceRect(Rect imageSourceRect) {
        mImageSourceRect.set(imageSourceRect);
        updateDrawRect();
    }

    public void setImageSourceDetectRect(Rect imageSourceDetectRect) {
        mImageSourceDetectRect.set(imageSourceDetectRect);
        updateDrawRect();
    }

    public void setImageViewRect(Rect areaRect) {
        mImageViewRect.set(areaRect);
        updateDrawRect();
    }

    /**
     * Returns this view's own instance, not a copy, so changes made through it are not reflected
     * until updateDrawRect runs again.
     */
    public Rect getImageSourceRect() {
        return mImageSourceRect;
    }

    public Rect getImageSourceDetectRect() {
        return mImageSourceDetectRect;
    }

    public Rect getImageViewRect() {
        return mImageViewRect;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    public void setDrawOtherPart(boolean drawOtherPart) {
        mDrawOtherPart = drawOtherPart;
    }

    public void setDrawShadow(boolean drawShadow) {
        mDrawShadow = drawShadow;
    }

    /**
     * True from the start of a transition until it ends or is cancelled.
     */
    public boolean isAmining() {
        return mAnimation.hasStarted() && !mAnimation.hasEnded();
    }

    /**
     * Returns the live rect; it is later mutated in place by drags and setIndependentCurrentRect.
     */
    public RectF getCurrentRect() {
        return mCurrentRect;
    }

    /**
     * Resets only the rects and beans; the draw rects keep their values until updateDrawRect runs
     * next.
     */
    public void clear() {
        mCurrentRect = null;
        mCurrentBean = null;
        mLastRect = null;
        mLastBean = null;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    /**
     * Runs the same hit test as a tap, with view-relative coordinates, and returns whether a part
     * took the click.
     */
    public boolean onClickAt(float eventX, float eventY) {
        return clickInternal((int) eventX, (int) eventY);
    }

    /*-------------------------
        debug config
     *-------------------------*/
    public static boolean DEBUG = false;

    /**
     * Cycled by index modulo its length; index 0 always goes to the main part.
     */
    private static final int[] DEBUG_COLOR = new int[]{
            0xff0000ff,
            0xff00ff00,
            0xffffff00,
    };



}
