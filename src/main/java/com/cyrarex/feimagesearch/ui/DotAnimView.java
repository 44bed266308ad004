/*
 * Draws a looping dot animation over its children: in wait mode small white dots fade in and out
 * at random spots, and on request a figure of dots joined by lines grows around a yellow
 * highlighted dot with a text label beside it, then fades away. onDraw advances all state by the
 * wall-clock time since the last frame, draws, and invalidates again, so a frame is requested
 * after every frame. Callers drive the cycle through switchMode and setupDots; appear mode moves
 * itself to highlight, and disappear mode moves itself back to wait. One of six configured style
 * sets is picked at random per cycle. It maps the caller's points into its sub-rectangles of the
 * detect region and rebuilds the line dots, line pairs and highlight dot that drawing reads. The
 * label and a transparent click view are placed beside the highlight dot and over the detect
 * region.
 */
package com.cyrarex.feimagesearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrarex.feimagesearch.util.DensityUtil;
import com.cyrarex.feimagesearch.util.RectUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

/**
 * Extends FrameLayout so the label TextView and the click View can be positioned as children
 * through layout margins while the dots are painted in onDraw.
 */
public class DotAnimView extends FrameLayout {

    private static final int DOT_COLOR = 0xffffffff;
    private static final int DOT_HIGHLIGHT_COLOR = 0xffffbd06;
    private static final int LINE_COLOR = 0xffffffff;
    private static final int TEXT_COLOR = 0xffffffff;

    private static final int TEXT_SIZE = 14; // dp

    /**
     * Range of wait-dot and ordinary figure-dot radii in pixels; getRandomDotSize returns
     * MIN_POINT_SIZE up to MAX_POINT_SIZE minus one, because Random.nextInt excludes its bound.
     */
    private static final int MAX_POINT_SIZE = DensityUtil.dip2px(8);
    private static final int MIN_POINT_SIZE = DensityUtil.dip2px(6);

    /**
     * Radius of the highlight dot; also doubled to give the gap between that dot and the near edge
     * of the label.
     */
    private static final int HIGHLIGHT_DOT_SIZE = DensityUtil.dip2px(8);
    /**
     * Stroke width of the white ring drawn over the filled highlight dot.
     */
    private static final int HIGHLIGHT_DOT_STROKE_SIZE = DensityUtil.dip2px(2);

    private static final int BIGGER_DOT_SIZE = DensityUtil.dip2px(7);

    /**
     * Fixed label height; half of it is the label's horizontal padding, and half is subtracted so
     * the label is vertically centred on the highlight dot.
     */
    private static final int TEXT_HEIGHT = DensityUtil.dip2px(32);

    /**
     * With one dot pulled every 50 ms and each living 600 ms, the list reaches this cap after
     * about 200 ms, and then a new dot appears only when an old one retires.
     */
    private static final int MAX_POINT_ONSCREEN = 4;
    /**
     * 每次爆点的最大数
     */
    private static final int MAX_FIRE_PER_BATCH = 1;
    /**
     * 从拉出点到有有大小的时间为 DOT_BATCH_LENGTH
     */
    private static final int DOT_BATCH_LENGTH = 600;
    /**
     * 每个批次的间隔DOT_BATCH_INTERVAL毫秒拉起一批点
     */
    private static final int DOT_BATCH_INTERVAL = 50;

    /**
     * Also the divisor in both disappear-alpha helpers and in the line shrink of disappear mode;
     * it equals DISAPPEAR_LENGTH, so both phases run over 800 ms.
     */
    private static final int APPEAR_LENGTH = 800;
    private static final int DISAPPEAR_LENGTH = 800;

    /**
     * One Random shared by all instances with a fixed seed, so wait-dot positions, radii and style
     * picks follow the same sequence on each process start.
     */
    private static Random sRandom = new Random(32234);

    public static final int MODE_WAIT = 0;
    public static final int MODE_APPEAR = 1;
    public static final int MODE_HIGHLIGHT = 2;
    public static final int MODE_DISAPPEAR = 3;

    /**
     * Each style builds its rectangle and line tables once in its constructor and is reused for
     * every cycle of this view.
     */
    private final StyleSet[] mStyels = new StyleSet[]{
            new StyleImpl1(),
            new StyleImpl2(),
            new StyleImpl3(),
            new StyleImpl4(),
            new StyleImpl5(),
            new StyleImpl6(),
    };
    /**
     * Style chosen by the latest pullHighlightDot; it stays null until the first appear cycle, and
     * updateHighlightPosition does nothing to the figure while it is null.
     */
    private StyleSet mStyleSet;
    /**
     * Fractions of the view size; converted to pixels and passed to the style as its region
     * argument. setupDots overwrites its values.
     */
    private final RectF mCornerRect = new RectF(0.25f, 0.25f, 0.75f, 0.75f);
    /**
     * Fractions of the view size that the figure and the click view occupy; it is lazily defaulted
     * to 0.25, 0.3, 0.75, 0.7 wherever it is first needed.
     */
    private RectF mDetectRegion;

    private TextView mTextView;
    private View mClickView;

    /**
     * Wait-mode dots; entries are removed through the iterator in retireDot.
     */
    private final List<Dot> mPoints = new LinkedList<>();
    /**
     * False until the first appear-mode frame builds the figure; drawDots draws only wait dots
     * while it is false, so mHighlightDot is set before it is read there.
     */
    private boolean mHighlightFilled = false;
    private boolean mHighlightDisappearStarted = false;
    /**
     * Clock time at which the current appear or disappear phase began; dot progress in those
     * phases is measured from it.
     */
    private long mHightlightKeyTime = 0;

    private Paint mDotPaint;
    private Paint mHighlightDotPaint, mHighlightCirclePaint;


    private Paint mLinePaint;
    /**
     * Filled only by ConfigStyleSet.transformToView. The line pairs refer to the same Dot objects
     * as this list and mHighlightDot.
     */
    private final List<Dot> mLinePoints = new LinkedList<>();
    private final List<Pair<Dot, Dot>> mLines = new LinkedList<>();
    private Dot mHighlightDot;
    private int mMode = MODE_WAIT;
    /**
     * Starts at 0, so the first frame's delta is the whole clock value; that delta reaches
     * retireDot while mPoints is still empty.
     */
    private long mLastTime = 0;
    /**
     * Starting at 0 makes the first wait-mode frame pull a dot at once.
     */
    private long mLastPullDotTime = 0;

    /**
     * Flat x, y pairs in view pixels, as travel subtracts the pixel detect rectangle from them;
     * null is passed on as an empty array.
     */
    private float[] mCornerPoints;
    private String mLabel;
    /**
     * When true, no new wait dots are pulled, but existing ones still run out their 600 ms.
     */
    private boolean mStopFire = false;

    public DotAnimView(Context context) {
        this(context, null);
    }

    public DotAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the dots would never be painted.
        setWillNotDraw(false);

        mDotPaint = new Paint();
        mDotPaint.setAntiAlias(true);
        mDotPaint.setColor(DOT_COLOR);
        mDotPaint.setStyle(Paint.Style.FILL);

        mHighlightDotPaint = new Paint();
        mHighlightDotPaint.setAntiAlias(true);
        mHighlightDotPaint.setColor(DOT_HIGHLIGHT_COLOR);
        mHighlightDotPaint.setStyle(Paint.Style.FILL);

        mHighlightCirclePaint = new Paint();
        mHighlightCirclePaint.setAntiAlias(true);
        mHighlightCirclePaint.setColor(DOT_COLOR);
        mHighlightCirclePaint.setStrokeWidth(HIGHLIGHT_DOT_STROKE_SIZE);
        mHighlightCirclePaint.setStyle(Paint.Style.STROKE);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(LINE_COLOR);
        // A raw 2-pixel stroke, not converted from dp like the other sizes.
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setStyle(Paint.Style.FILL);

        mTextView = new TextView(context);
        mClickView = new View(context);
        // The label keeps a fixed height and wraps its width; the click view starts at 0 by 0 and
        // gets its real size in updateTextAndClickSize. Both stay GONE until alignLabel.
        addView(mTextView, LayoutParams.WRAP_CONTENT, TEXT_HEIGHT);
        addView(mClickView, 0, 0);
        mTextView.setVisibility(GONE);
        mClickView.setVisibility(GONE);
        mTextView.setLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(TEXT_COLOR);
        mTextView.setPadding(TEXT_HEIGHT / 2, 0, TEXT_HEIGHT / 2, 0);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        mTextView.setBackgroundResource(R.drawable.feis_shadow_lable_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // advance runs before drawing, so each frame shows the state at the current clock time;
        // invalidate then schedules the next frame, in every mode.
        advance();
        drawDots(canvas);
        invalidate();
    }

    /**
     * The same listener serves the label and the transparent detect-region view, so a tap on
     * either one triggers it.
     */
    public void setOnLableClickedListener(OnClickListener l) {
        mClickView.setOnClickListener(l);
        mTextView.setOnClickListener(l);
    }

    /**
     * Painting order is wait dots, lines, line dots, then the highlight dot, so the highlight is
     * drawn on top. Wait dots are drawn in every mode because retireDot keeps advancing them.
     */
    private void drawDots(Canvas canvas) {

        for (Dot point : mPoints) {
            drawDot(point, canvas, point.getWaitAlpha(), point.getWaitSize(), mDotPaint);
        }

        // In wait mode, or on the appear frame before the figure exists, only wait dots are drawn.
        if (mMode == MODE_WAIT) {
            return;
        } else {
            if (!mHighlightFilled) {
                return;
            }
        }

        for (Pair<Dot, Dot> line : mLines) {

            int alpha = 255;
            float sx = line.first.x;
            float sy = line.first.y;
            float ex = line.second.x;
            float ey = line.second.y;

            // In appear mode the line grows from its first dot toward its second by the second
            // dot's progress: at 400 ms p is 0.5, so the end point sits halfway. Alpha is the mean
            // of both ends' appear alphas, at most 200.
            switch (mMode) {
                case MODE_APPEAR: {
                    final int alpha1 = line.first.getAppearAlpha();
                    final int alpha2 = line.second.getAppearAlpha();
                    alpha = (alpha1 + alpha2) / 2;

                    float p = line.second.getAppearProgress();
                    ex = sx + (ex - sx) * p;
                    ey = sy + (ey - sy) * p;
                }
                break;
                // In highlight mode lines stay at full length and alpha 255, above the 200 ceiling
                // of the appear and disappear alphas.
                case MODE_HIGHLIGHT:
                    break;
                // In disappear mode the start point slides toward the second dot, so the line
                // shrinks into that end. Progress was reset to 0 when the phase began, so p runs
                // from 0 to 1 over 800 ms while alpha falls from 200 to 0.
                case MODE_DISAPPEAR: {
                    final int alpha1 = line.first.getDisappearAlpha();
                    final int alpha2 = line.second.getDisappearAlpha();
                    alpha = (alpha1 + alpha2) / 2;
                    float p = line.second.getAppearProgress();
                    sx = sx + (ex - sx) * p;
                    sy = sy + (ey - sy) * p;
                }
                break;
            }

            // The single line paint is reused for every line, so its alpha must be set again
            // before each draw.
            mLinePaint.setAlpha(alpha);
            canvas.drawLine(sx, sy, ex, ey, mLinePaint);
        }

        for (Dot point : mLinePoints) {
            int alpha = 255;
            // Highlight mode leaves these defaults: full alpha and each dot's maxSize radius.
            int size = point.maxSize;
            switch (mMode) {
                case MODE_APPEAR:
                    alpha = point.getAppearAlpha();
                    size = point.getAppearSize();
                    break;
                case MODE_HIGHLIGHT:
                    break;
                case MODE_DISAPPEAR:
                    alpha = point.getDisappearAlpha();
                    size = point.getDisappearSize();
                    break;
            }

            drawDot(point, canvas, alpha, size, mDotPaint);
        }

        int alpha = 255;
        int size = mHighlightDot.maxSize;
        switch (mMode) {
            case MODE_APPEAR:
                alpha = mHighlightDot.getAppearAlpha();
                size = mHighlightDot.getAppearSize();
                break;
            case MODE_HIGHLIGHT:

                break;
            case MODE_DISAPPEAR:
                alpha = mHighlightDot.getDisappearAlpha();
                size = mHighlightDot.getDisappearSize();
                break;
        }
        // Two passes at the same radius and alpha: a yellow fill, then a white ring of
        // HIGHLIGHT_DOT_STROKE_SIZE stroke on top.
        drawDot(mHighlightDot, canvas, alpha, size, mHighlightDotPaint);
        drawDot(mHighlightDot, canvas, alpha, size, mHighlightCirclePaint);

    }

    /**
     * Size is used as the circle radius, and the paint's alpha is changed as a side effect.
     */
    private void drawDot(Dot point, Canvas canvas, int alpha, int size, Paint dotPaint) {
        dotPaint.setAlpha(alpha);
        canvas.drawCircle(point.x, point.y, size, dotPaint);
    }

    /**
     * Wait dots age in every mode, but only wait mode pulls new ones, so they die out while the
     * figure is shown. The appear and disappear phases read absolute time from mHightlightKeyTime
     * rather than this delta.
     */
    private void advance() {
        long curr = System.currentTimeMillis();
        long delta = curr - mLastTime;
        mLastTime = curr;
        switch (mMode) {
            case MODE_WAIT: {// 慢慢的拉起点
                advanceWaitMode(delta);
            }
            break;
            case MODE_APPEAR: {
                retireDot(delta);
                advanceAppearMode(delta);
                break;
            }
            case MODE_HIGHLIGHT:
                retireDot(delta);
                advanceHighlightMode(delta);
                break;
            case MODE_DISAPPEAR:
                retireDot(delta);
                advanceDisappearMode(delta);
                break;
        }
    }

    private void advanceWaitMode(long delta) {
        retireDot(delta);
        // Measured against mLastTime, so at most one pull per 50 ms whatever the frame rate; a
        // slow 120 ms frame still pulls only once.
        if (mLastTime - mLastPullDotTime >= DOT_BATCH_INTERVAL) {
            pullDot();
            mLastPullDotTime = mLastTime;
        }
    }

    /**
     * Adds the frame delta to each dot and removes it once it has lived 600 ms; for example, with
     * 16 ms frames a dot is removed on its 38th frame (608 ms).
     */
    private void retireDot(long delta) {
        final ListIterator<Dot> dotListIterator = mPoints.listIterator();
        while (dotListIterator.hasNext()) {
            final Dot next = dotListIterator.next();
            boolean done = next.progressWaitMode(delta);
            if (done) {
                dotListIterator.remove();
            }
        }
    }

    private void pullDot() {
        if (mStopFire) {
            return;
        }
        // Stops once the cap of on-screen wait dots is reached, even if the batch size would allow
        // more.
        for (int i = 0; i < MAX_FIRE_PER_BATCH && mPoints.size() < MAX_POINT_ONSCREEN; ++i) {
            Dot dot = randomDot();
            mPoints.add(dot);
        }
    }

    /**
     * x spans the whole width and y the middle three fifths; for a height of 1000, y falls in 200
     * to 799. The view needs a width of at least 1 and a height of at least 2, since nextInt
     * requires a positive bound.
     */
    private Dot randomDot() {
        final int w = getWidth();
        final int h = getHeight();
        Dot dot = createDot(
                sRandom.nextInt(w),
                h / 5 + sRandom.nextInt(h * 3 / 5),
                getRandomDotSize());
        return dot;
    }

    /**
     * Random.nextInt needs a positive bound, so MAX_POINT_SIZE must stay greater than
     * MIN_POINT_SIZE.
     */
    private static int getRandomDotSize() {
        return MIN_POINT_SIZE + sRandom.nextInt(MAX_POINT_SIZE - MIN_POINT_SIZE);
    }

    private Dot createDot(int x, int y, int maxSize) {
        Dot dot = new Dot();
        dot.x = x;
        dot.y = y;
        dot.maxSize = maxSize;
        return dot;
    }

    /**
     * The first frame builds the figure, records the key time and shows the label at alpha 0; new
     * dots start with progress 0, so they are drawn with a radius of 0. Later frames set each
     * dot's progress to the milliseconds since the key time.
     */
    private void advanceAppearMode(long delta) {
        long current = System.currentTimeMillis();

        if (!mHighlightFilled) {
            mHighlightFilled = true;
            mHightlightKeyTime = current;
            pullHighlightDot();
            alignLabel();
        } else {
            final long progress = current - mHightlightKeyTime;
            for (Dot linePoint : mLinePoints) {
                linePoint.setProgress(progress);
            }
            mHighlightDot.setProgress(progress);
            mTextView.setAlpha(getAppearAlphaF(progress));
            // The comparison is strict, so the switch happens on the first frame past 800 ms; for
            // instance, at 816 ms the appear radius is slightly above maxSize for that one frame.
            if (progress > APPEAR_LENGTH) {
                switchMode(MODE_HIGHLIGHT);
            }

        }
    }

    /**
     * The label text is applied again here, so a label set before this cycle shows up even after
     * the text view was hidden.
     */
    private void alignLabel() {
        mTextView.setVisibility(VISIBLE);
        mClickView.setVisibility(VISIBLE);
        mTextView.setAlpha(0);
        mTextView.setText(mLabel);
        updateTextAndClickSize();

    }

    /**
     * Does nothing before a highlight dot exists. For a dot in the right half the label sits to
     * its left, right-aligned with its right edge 2·HIGHLIGHT_DOT_SIZE from the dot; otherwise it
     * is left-aligned the same distance to the dot's right.
     */
    private void updateTextAndClickSize() {
        if (mHighlightDot != null) {
            FrameLayout.LayoutParams lp = (LayoutParams) mTextView.getLayoutParams();
            lp.topMargin = mHighlightDot.y - lp.height / 2;
            if (mHighlightDot.x > getWidth() / 2) {
                lp.rightMargin = getWidth() - mHighlightDot.x + (HIGHLIGHT_DOT_SIZE << 1);
                lp.leftMargin = 0;
                lp.gravity = Gravity.RIGHT;
            } else {
                lp.leftMargin = mHighlightDot.x + (HIGHLIGHT_DOT_SIZE << 1);
                lp.rightMargin = 0;
                lp.gravity = Gravity.LEFT;
            }
            mTextView.setLayoutParams(lp);

            // The click view takes the size and offset of the rectangle that
            // RectUtil.transformRect derives from the view frame and mDetectRegion.
            FrameLayout.LayoutParams clickLp = (LayoutParams) mClickView.getLayoutParams();
            if (mDetectRegion == null) {
                mDetectRegion = new RectF(0.25f, 0.3f, 0.75f, 0.7f);
            }
            final int width = getWidth();
            final int height = getHeight();
            final Rect frame = new Rect(0, 0, width, height);
            Rect detectRect = new Rect();
            RectUtil.transformRect(frame, mDetectRegion, detectRect);
            clickLp.width = detectRect.width();
            clickLp.height = detectRect.height();
            clickLp.leftMargin = detectRect.left;
            clickLp.topMargin = detectRect.top;
            mClickView.setLayoutParams(clickLp);
        }
    }

    /**
     * Shares the view's monitor with setupDots, so the corner points and both regions are read as
     * one set even if setupDots is called from another thread. A new style is drawn at random on
     * each appear cycle.
     */
    private synchronized void pullHighlightDot() {
        final int width = getWidth();
        final int height = getHeight();
        final Rect frame = new Rect(0, 0, width, height);
        Rect rect = new Rect();
        Rect detectRect = new Rect();
        if (mDetectRegion == null) {
            mDetectRegion = new RectF(0.25f, 0.3f, 0.75f, 0.7f);
        }
        RectUtil.transformRect(frame, mCornerRect, rect);
        RectUtil.transformRect(frame, mDetectRegion, detectRect);

        mStyleSet = randomStyleSet();
        mStyleSet.setup(
                mCornerPoints == null ? new float[0] : mCornerPoints
                , rect
                , detectRect
                , this);
    }

    private void advanceHighlightMode(long delta) {

    }

    /**
     * The first frame resets every figure dot's progress to 0 and records the key time; later
     * frames set progress to the elapsed milliseconds and fade the label from 1 to 0. Strictly
     * past 800 ms the view returns to wait mode, which hides the label.
     */
    private void advanceDisappearMode(long delta) {
        long current = System.currentTimeMillis();

        if (!mHighlightDisappearStarted) {
            mHightlightKeyTime = current;
            mHighlightDisappearStarted = true;

            for (Dot linePoint : mLinePoints) {
                linePoint.setProgress(0);
            }
            mHighlightDot.setProgress(0);
        } else {
            final long progress = current - mHightlightKeyTime;
            for (Dot linePoint : mLinePoints) {
                linePoint.setProgress(progress);
            }
            mHighlightDot.setProgress(progress);
            mTextView.setAlpha(getDisappearAlphaF(progress));
            if (progress > DISAPPEAR_LENGTH) {
                switchMode(MODE_WAIT);
            }

        }

    }

    /**
     * Uniform pick among the six styles from the shared seeded Random.
     */
    private StyleSet randomStyleSet() {
        return mStyels[sRandom.nextInt(mStyels.length)];
    }

    /**
     * Entering appear or wait clears both phase flags, so the next appear rebuilds the figure and
     * the next disappear records its own start time. Wait also hides the label and the click view.
     * Highlight and disappear leave the flags as they are.
     */
    public void switchMode(int mode) {
        mMode = mode;
        if (mode == MODE_APPEAR) {
            mHighlightFilled = false;
            mHighlightDisappearStarted = false;
        }
        if (mode == MODE_WAIT) {
            mHighlightFilled = false;
            mHighlightDisappearStarted = false;
            mTextView.setVisibility(GONE);
            mClickView.setVisibility(GONE);
        }
    }

    /**
     * RectF.set copies the region's values, but the dot array and detectRegion are kept by
     * reference. Changes take effect at the next pullHighlightDot or updateHighlightPosition.
     */
    public synchronized void setupDots(float[] dots, RectF region, RectF detectRegion) {
        mCornerRect.set(region);
        mCornerPoints = dots;
        mDetectRegion = detectRegion;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * The text view is updated at once as well, so a label shown during highlight changes
     * immediately.
     */
    public void setLabel(String label) {
        mLabel = label;
        mTextView.setText(mLabel);
    }

    public void setStopFire(boolean stopFire) {
        mStopFire = stopFire;
    }

    /**
     * Re-runs the current style against the current view size, points and regions, and then
     * repositions the label and click view. The rebuilt Dot objects start at progress 0 and
     * ordinary dots get new random radii; appear and disappear frames overwrite progress on their
     * next tick.
     */
    public void updateHighlightPosition() {
        final int width = getWidth();
        final int height = getHeight();
        final Rect frame = new Rect(0, 0, width, height);
        Rect rect = new Rect();
        Rect detectRect = new Rect();
        if (mDetectRegion == null) {
            mDetectRegion = new RectF(0.25f, 0.3f, 0.75f, 0.7f);
        }
        RectUtil.transformRect(frame, mCornerRect, rect);
        RectUtil.transformRect(frame, mDetectRegion, detectRect);
        if (mStyleSet != null) {
            mStyleSet.setup(
                    mCornerPoints == null ? new float[0] : mCornerPoints
                    , rect
                    , detectRect
                    , this);
        }
        updateTextAndClickSize();
    }

    /**
     * Position in view pixels, maxSize as a radius in pixels, and progress as elapsed milliseconds
     * in its current phase.
     */
    private static class Dot {
        public int x;
        public int y;
        public int maxSize;
        public long progress;

        public Dot(int x, int y, int maxSize) {
            this.x = x;
            this.y = y;
            this.maxSize = maxSize;
        }

        public Dot() {
            // empty.
        }

        /**
         * A triangle over the 600 ms life: at 150 ms the raw value 63 doubles to 126; at 300 ms,
         * 127 becomes (255-127)*2=256, clamped to 255; at 450 ms, 191 becomes 128. The result
         * fades in, peaks at mid-life and fades out.
         */
        public int getWaitAlpha() {
            int alpha = (int) (255 * progress / DOT_BATCH_LENGTH);
            if (alpha < (255 >> 1)) {
                alpha = alpha << 1;
            } else {
                alpha = 255 - alpha;
                alpha = alpha << 1;
            }

            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 255) {
                alpha = 255;
            }

            return alpha;
        }


        /**
         * Grows linearly to maxSize over 600 ms; at 300 ms a radius-18 dot is drawn at 9.
         */
        public int getWaitSize() {
            return (int) (maxSize * progress / DOT_BATCH_LENGTH);
        }

        /**
         * Linear from 0 at 0 ms to maxSize at 800 ms, with no clamp.
         */
        public int getAppearSize() {
            return (int) (maxSize * progress / APPEAR_LENGTH);
        }

        /**
         * Falls linearly from maxSize at 0 ms to 0 at 800 ms, with no clamp.
         */
        public int getDisappearSize() {
            return maxSize - (int) (maxSize * progress / DISAPPEAR_LENGTH);
        }

        /**
         * @param delta 距上次推进的时长
         * @return 是否结束
         */
        public boolean progressWaitMode(long delta) {
            // Accumulates frame deltas, unlike setProgress, which sets an absolute time.
            progress += delta;
            return progress >= DOT_BATCH_LENGTH;
        }

        /**
         * Clamped above at 1, so lines stay full length once 800 ms have passed.
         */
        public float getAppearProgress() {
            float v = progress / (float) APPEAR_LENGTH;
            if (v > 1.0f) {
                v = 1.0f;
            }
            return v;
        }

        public void setProgress(long time) {
            progress = time;
        }

        public int getAppearAlpha() {
            return DotAnimView.getAppearAlpha(progress);
        }

        public int getDisappearAlpha() {
            return DotAnimView.getDisappearAlpha(progress);
        }
    }


    /**
     * Alpha from 0 to 200 over 800 ms; at 400 ms, 200*400/800 = 100. Values outside the range are
     * clamped.
     */
    public static int getAppearAlpha(long progress) {
        final int max = 200;//alpha分0 - 200 比例
        int alpha = (int) (max * progress / APPEAR_LENGTH);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > max) {
            alpha = max;
        }
        return alpha;
    }

    /**
     * The same ramp on the 0 to 1 scale that View.setAlpha takes, used for the label.
     */
    public static float getAppearAlphaF(long progress) {
        final float max = 1.0f;
        float alpha = (max * progress / APPEAR_LENGTH);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > max) {
            alpha = max;
        }
        return alpha;
    }

    /**
     * Mirror of getAppearAlpha: 200 at 0 ms down to 0 at 800 ms; at 200 ms, 200-50 = 150.
     */
    private static int getDisappearAlpha(long progress) {
        final int max = 200;
        int alpha = max - (int) (max * progress / APPEAR_LENGTH);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > max) {
            alpha = max;
        }
        return alpha;
    }

    private static float getDisappearAlphaF(long progress) {
        final float max = 1.0f;
        float alpha = max - (max * progress / APPEAR_LENGTH);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > max) {
            alpha = max;
        }
        return alpha;
    }

    /**
     * setup rebuilds the owning view's line dots, line pairs and highlight dot from the caller's
     * points.
     */
    private interface StyleSet {

        void setup(float[] dots, Rect region, Rect detectRegion, DotAnimView dotAnimView);
    }

    /**
     * A figure is a list of sub-rectangles in fractions of the detect region, one index of them
     * marked as the highlight, and index pairs for lines. The dot for rectangle i is dot i, and
     * subclasses size it through getDotSize.
     */
    private static abstract class ConfigStyleSet implements StyleSet {
        protected abstract int getDotSize(int index);

        private List<RectF> mRects = new ArrayList<>();

        private int mHighlight = 0;

        public int getHighlight() {
            return mHighlight;
        }

        private List<Pair<Integer, Integer>> mLines = new ArrayList<>();

        @Override
        public void setup(float[] dots, Rect region, Rect detectRegion, DotAnimView dotAnimView) {
            // Prefilled with one null per rectangle so travel can set entries by rectangle index
            // and later spot the ones with no hit.
            List<PointF> pointsPercent = new LinkedList<>();
            final int size = mRects.size();
            for (int i = 0; i < size; ++i) {
                pointsPercent.add(null);
            }
            travel(pointsPercent, dots, region, detectRegion);

            transformToView(pointsPercent, region, detectRegion, dotAnimView);

        }

        /**
         * Percent to fraction: addRect(0, 0, 32, 32) covers 0 to 0.32 of the detect region on both
         * axes.
         */
        public void addRect(int l, int t, int r, int b) {
            mRects.add(new RectF(l / 100f, t / 100f, r / 100f, b / 100f));
        }

        public void setHighlight(int index) {
            mHighlight = index;
        }

        /**
         * Indices refer to rectangles in the order they were added; each must be below the
         * rectangle count, or array.get throws when the figure is built.
         */
        public void addLine(int start, int end) {
            mLines.add(Pair.create(start, end));
        }

        /**
         * Fractions become pixels inside the detect rectangle: for left 270 and width 540, x 0.5
         * gives 540. The dot at the highlight index becomes mHighlightDot and the others go to
         * mLinePoints; line pairs reuse those same Dot objects.
         */
        private void transformToView(List<PointF> pointsPercent, Rect region, Rect detectRegion, DotAnimView dotAnimView) {
            final int width = detectRegion.width();
            final int height = detectRegion.height();

            dotAnimView.mLines.clear();
            dotAnimView.mLinePoints.clear();
            List<Dot> array = new ArrayList<>();
            for (int i = 0; i < pointsPercent.size(); i++) {
                PointF point = pointsPercent.get(i);
                Dot dot = new Dot((int) (detectRegion.left + width * point.x), (int) (detectRegion.top + height * point.y), getDotSize(i));
                array.add(dot);
                if (i == mHighlight) {
                    dotAnimView.mHighlightDot = dot;
                } else {
                    dotAnimView.mLinePoints.add(dot);
                }
            }

            for (Pair<Integer, Integer> line : mLines) {
                Dot from = array.get(line.first);
                Dot to = array.get(line.second);
                dotAnimView.mLines.add(Pair.create(from, to));
            }

        }

        /**
         * Each x, y pair is normalised against the detect rectangle, and the first sub-rectangle
         * containing it receives it. When several points land in one rectangle, the one nearest
         * its centre wins. For left 270 and width 540, x = 405 gives p = 0.25. A trailing unpaired
         * value is skipped.
         */
        private void travel(List<PointF> outPoints, float[] dots, Rect region, Rect detectRegion) {
            final int detectWidth = detectRegion.width();
            final int detectHeight = detectRegion.height();

            for (int i = 1; i < dots.length; i += 2) {
                float p = (dots[i - 1] - detectRegion.left) / detectWidth;
                float q = (dots[i] - detectRegion.top) / detectHeight;

                final int indexOfRegion = indexOfRegion(p, q);
                if (indexOfRegion >= 0) {
                    final RectF subRegion = mRects.get(indexOfRegion);
                    PointF pointF = outPoints.get(indexOfRegion);
                    if (pointF == null) {
                        pointF = new PointF(p, q);
                        outPoints.set(indexOfRegion, pointF);
                    } else {
                        // 选最近点
                        float oldDist = distFromCenter(pointF, subRegion);
                        float newDist = distFromCenter(p, q, subRegion);
                        if (newDist < oldDist) {
                            pointF.x = p;
                            pointF.y = q;
                        }
                    }
                }
            }

            // A rectangle that received no point places its dot at its own centre, so every
            // rectangle yields a dot even for an empty point array.
            for (int i = 0; i < outPoints.size(); ++i) {
                PointF pointF = outPoints.get(i);
                if (pointF == null) {
                    RectF rectF = mRects.get(i);
                    pointF = new PointF(rectF.centerX(), rectF.centerY());
                    outPoints.set(i, pointF);
                }
            }
        }

        private float distFromCenter(PointF pointF, RectF subRegion) {
            return distFromCenter(pointF.x, pointF.y, subRegion);
        }

        /**
         * Manhattan distance in fraction units, for example (0.1, 0.2) from a centre at (0.3, 0.3)
         * gives 0.3.
         */
        private float distFromCenter(float x, float y, RectF subRegion) {
            return Math.abs(x - subRegion.centerX()) + Math.abs(y - subRegion.centerY());
        }

        /**
         * With overlapping rectangles the lowest index wins. Android's RectF.contains includes the
         * left and top edges but not the right and bottom ones.
         */
        private int indexOfRegion(float p, float q) {
            for (int i = 0; i < mRects.size(); ++i) {
                RectF rectF = mRects.get(i);
                if (rectF.contains(p, q)) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Eleven rectangles with dot 4 highlighted; it checks the literal 4 rather than getHighlight,
     * so both must change together.
     */
    private static class StyleImpl1 extends ConfigStyleSet {

        public StyleImpl1() {
            super();

            addRect(0, 0, 32, 32);
            addRect(45, 0, 82, 23);
            addRect(83, 12, 100, 33);
            addRect(77, 32, 93, 44);

            addRect(54, 38, 73, 52);
            addRect(76, 50, 86, 58);

            addRect(14, 50, 32, 62);
            addRect(33, 52, 50, 65);
            addRect(18, 69, 39, 82);
            addRect(31, 84, 52, 100);
            addRect(64, 65, 94, 88);

            setHighlight(4);

            addLine(0, 1);
            addLine(1, 2);
            addLine(2, 4);
            addLine(4, 5);
            addLine(5, 3);
            addLine(7, 4);
            addLine(6, 8);
            addLine(8, 7);
            addLine(7, 9);
            addLine(9, 10);
            addLine(10, 7);

        }

        @Override
        protected int getDotSize(int index) {
            // The bigger-size check runs before the highlight check, so a highlight index placed
            // in this list would be drawn at BIGGER_DOT_SIZE.
            if (index == 2 || index == 7 || index == 10) {
                return BIGGER_DOT_SIZE;
            } else if (index == 4) {
                return HIGHLIGHT_DOT_SIZE;
            }
            return getRandomDotSize();
        }
    }

    /**
     * Eleven rectangles with dot 3 highlighted; dots 7 to 8 and 9 to 10 form separate lines, apart
     * from the main chain.
     */
    private static class StyleImpl2 extends ConfigStyleSet {

        public StyleImpl2() {
            super();

            addRect(0, 0, 18, 19);
            addRect(58, 0, 79, 12);
            addRect(81, 9, 100, 27);
            addRect(39, 13, 58, 32);

            addRect(19, 35, 37, 53);
            addRect(40, 41, 58, 59);
            addRect(66, 41, 84, 60);


            // This rectangle overlaps rectangle 5, and index 5 is checked first, so a point at
            // (0.42, 0.55) goes to dot 5, not dot 7.
            addRect(35, 53, 46, 63);
            addRect(24, 67, 36, 77);
            addRect(27, 79, 45, 98);
            addRect(66, 62, 84, 80);

            setHighlight(3);

            addLine(0, 1);
            addLine(1, 2);
            addLine(2, 6);
            addLine(6, 5);
            addLine(5, 4);
            addLine(4, 3);
            addLine(7, 8);
            addLine(9, 10);

        }

        @Override
        protected int getDotSize(int index) {
            if (index == 2 || index == 5 || index == 6 || index == 10) {
                return BIGGER_DOT_SIZE;
            } else if (index == getHighlight()) {
                return HIGHLIGHT_DOT_SIZE;
            }
            return getRandomDotSize();
        }
    }

    /**
     * Eleven rectangles with the first, dot 0, highlighted; its single line runs to dot 4.
     */
    private static class StyleImpl3 extends ConfigStyleSet {

        public StyleImpl3() {
            super();

            addRect(56, 23, 77, 38);
            addRect(31, 0, 44, 11);
            addRect(16, 11, 30, 22);
            addRect(15, 34, 35, 50);

            addRect(50, 62, 71, 77);
            addRect(80, 40, 100, 53);
            addRect(78, 81, 98, 96);
            addRect(35, 81, 55, 96);
            addRect(5, 89, 26, 100);
            addRect(22, 59, 43, 73);
            addRect(0, 60, 10, 75);

            setHighlight(0);

            addLine(1, 2);
            addLine(2, 3);
            addLine(0, 4);
            addLine(5, 4);
            addLine(4, 6);
            addLine(6, 7);
            addLine(7, 8);
            addLine(7, 9);
            addLine(9, 10);
        }

        @Override
        protected int getDotSize(int index) {
            if (index == 3 || index == 4 || index == 5 || index == 10) {
                return BIGGER_DOT_SIZE;
            } else if (index == getHighlight()) {
                return HIGHLIGHT_DOT_SIZE;
            }
            return getRandomDotSize();
        }
    }

    /**
     * Eight rectangles with dot 5 highlighted; it joins dots 4, 6 and 7.
     */
    private static class StyleImpl4 extends ConfigStyleSet {

        public StyleImpl4() {
            super();

            addRect(18, 21, 38, 35);
            addRect(41, 8, 61, 22);
            addRect(59, 23, 80, 37);
            addRect(52, 47, 72, 62);
            addRect(20, 41, 40, 56);

            addRect(33, 70, 52, 84);
            addRect(84, 82, 99, 96);
            addRect(3, 84, 22, 99);

            setHighlight(5);

            addLine(0, 1);
            addLine(1, 2);
            addLine(2, 3);
            addLine(3, 4);
            addLine(5, 4);
            addLine(5, 6);
            addLine(3, 6);
            addLine(5, 7);

        }

        @Override
        protected int getDotSize(int index) {
            if (index == 3 || index == 4 || index == 7) {
                return BIGGER_DOT_SIZE;
            } else if (index == getHighlight()) {
                return HIGHLIGHT_DOT_SIZE;
            }
            return getRandomDotSize();
        }
    }

    /**
     * Ten rectangles with dot 3 highlighted; dots 8 and 9 form a separate line.
     */
    private static class StyleImpl5 extends ConfigStyleSet {

        public StyleImpl5() {
            super();

            addRect(34, 2, 56, 15);
            addRect(17, 13, 39, 26);
            addRect(29, 27, 50, 40);
            addRect(69, 23, 90, 37);
            addRect(41, 40, 63, 54);

            addRect(29, 57, 51, 70);
            addRect(0, 58, 14, 72);
            addRect(15, 80, 36, 93);
            addRect(50, 72, 72, 85);
            addRect(84, 46, 100, 59);

            setHighlight(3);

            addLine(0, 1);
            addLine(1, 2);
            addLine(3, 4);
            addLine(4, 5);
            addLine(5, 6);
            addLine(6, 7);
            addLine(8, 9);

        }

        @Override
        protected int getDotSize(int index) {
            if (index == 2 || index == 6 || index == 7) {
                return BIGGER_DOT_SIZE;
            } else if (index == getHighlight()) {
                return HIGHLIGHT_DOT_SIZE;
            }
            return getRandomDotSize();
        }
    }

    /**
     * Twelve rectangles with dot 2 highlighted; dots 0 to 3 form a closed loop around it.
     */
    private static class StyleImpl6 extends ConfigStyleSet {

        public StyleImpl6() {
            super();

            addRect(43, 0, 63, 13);
            addRect(27, 17, 47, 36);
            addRect(41, 43, 61, 55);
            addRect(60, 27, 80, 44);
            addRect(0, 41, 22, 62);

            addRect(10, 74, 31, 89);
            addRect(33, 66, 53, 83);
            addRect(55, 67, 73, 82);
            addRect(80, 35, 100, 55);
            addRect(53, 88, 65, 100);
            addRect(65, 83, 82, 99);
            addRect(74, 66, 95, 82);

            setHighlight(2);

            addLine(0, 1);
            addLine(1, 2);
            addLine(3, 2);
            addLine(0, 3);
            addLine(4, 5);
            addLine(5, 6);
            addLine(6, 7);
            addLine(7, 8);
            addLine(11, 10);
            addLine(9, 10);

        }

        @Override
        protected int getDotSize(int index) {
            // Five indices get the bigger radius here; the highlight index 2 is not among them, so
            // it keeps HIGHLIGHT_DOT_SIZE.
            if (index == 0 || index == 4 || index == 5 || index == 8 || index == 10) {
                return BIGGER_DOT_SIZE;
            } else if (index == getHighlight()) {
                return HIGHLIGHT_DOT_SIZE;
            }
            return getRandomDotSize();
        }
    }
}
