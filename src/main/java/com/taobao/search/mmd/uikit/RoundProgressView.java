/*
 * Draws a pill-shaped progress bar centred inside the view's padding, sized by optional fixed draw
 * dimensions or by the space available. The constructor sets up the paints from defaults and any
 * XML attributes. onMeasure reports the fixed size plus padding. onDraw paints a filled, outlined
 * background pill, then the same pill shifted left by the unfilled share of the width. That second
 * pill is composited so only its overlap with the background shows, and optional text is centred
 * on top. The setters update state and trigger either a relayout or a redraw.
 */
package com.taobao.search.mmd.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.tao.util.DensityUtil;

/**
 * 带圆角的进度条
 */
public class RoundProgressView extends View {

    /**
     * A negative value means no fixed size: getDrawLength then uses all the space inside the
     * padding, and onMeasure falls back to the suggested minimum.
     */
    private int mDrawWidth = -1;         // draw width px
    private int mDrawHeight = -1;        // draw height px
    private int mStrokeWidth = -1;       // draw line width
    private String mText = null;
    private int mProgress = 90;         // 0 - 100

    private Paint mEmptyFillPaint = new Paint();
    private Paint mEmptyStrokePaint = new Paint();
    private Paint mSolidPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();

    /**
     * Both rects are reused on every onDraw, so drawing allocates no rect objects.
     */
    private final RectF mRoundRectTop = new RectF();
    private final RectF mRoundRectBottom = new RectF();

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEmptyFillPaint.setAntiAlias(true);
        mEmptyStrokePaint.setAntiAlias(true);
        mSolidPaint.setAntiAlias(true);
        mTextPaint.setAntiAlias(true);

        mEmptyFillPaint.setStyle(Paint.Style.FILL);
        mEmptyStrokePaint.setStyle(Paint.Style.STROKE);
        mSolidPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // SRC_ATOP keeps only the parts of the progress pill that land on pixels already drawn, so
        // the shifted bar is clipped to the background pill's outline.
        mSolidPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // A software layer gives the view its own buffer, so the SRC_ATOP blend is computed
        // against this view's already drawn pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // These defaults stay in effect when attrs is null or an attribute is absent from the XML.
        int solidColor = Color.rgb(239, 0, 46);
        int emptyColor = Color.rgb(246, 157, 176);
        int textColor = 0xFFFFFFFF;
        mStrokeWidth = 2;
        mText = null;
        float textSize = DensityUtil.dip2px(context, 9);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,R.styleable.RoundProgressView, 0, 0);
            mDrawHeight = a.getDimensionPixelSize(R.styleable.RoundProgressView_drawHeight, mDrawHeight);
            mDrawWidth = a.getDimensionPixelSize(R.styleable.RoundProgressView_drawWidth, mDrawWidth);
            solidColor = a.getColor(R.styleable.RoundProgressView_solidColor, solidColor);
            emptyColor = a.getColor(R.styleable.RoundProgressView_emptyColor, emptyColor);
            textColor = a.getColor(R.styleable.RoundProgressView_textColor, textColor);
            mStrokeWidth = a.getDimensionPixelSize(R.styleable.RoundProgressView_strokeLineWidth, mStrokeWidth);
            mText = a.getString(R.styleable.RoundProgressView_text);
            textSize = a.getDimension(R.styleable.RoundProgressView_textSize, textSize);
            mProgress = a.getInt(R.styleable.RoundProgressView_progress, mProgress);
            
            // Applies the same 0..100 clamp that setProgress uses, here to the XML value.
            if(mProgress > 100) {
                mProgress = 100;
            } else if(mProgress < 0) {
                mProgress = 0;
            }
            a.recycle();
        }

        mEmptyFillPaint.setStrokeWidth(mStrokeWidth);
        mEmptyFillPaint.setColor(emptyColor);
        mEmptyStrokePaint.setStrokeWidth(mStrokeWidth);
        // The outline uses the solid color, so the unfilled part of the bar is framed in the
        // progress color.
        mEmptyStrokePaint.setColor(solidColor);
        mSolidPaint.setStrokeWidth(mStrokeWidth);
        mSolidPaint.setColor(solidColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int minimumWidth = getSuggestedMinimumWidth();
        // When mDrawWidth is -1, the suggested minimum wins; resolveSizeAndState then fits the
        // result to the parent's spec.
        int msureWidth = Math.max(minimumWidth, mDrawWidth) + getPaddingLeft() + getPaddingRight();
        msureWidth = resolveSizeAndState(msureWidth, widthMeasureSpec, 0);

        final int minimumHeight = getSuggestedMinimumHeight();
        int msureHeight = Math.max(minimumHeight, mDrawHeight) + getPaddingTop() + getPaddingBottom();
        msureHeight = resolveSizeAndState(msureHeight, heightMeasureSpec, 0);

        setMeasuredDimension(msureWidth, msureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();

        int pdl = getPaddingLeft();
        int pdr = getPaddingRight();
        int pdt = getPaddingTop();
        int pdb = getPaddingBottom();

        int drawWidth = getDrawLength(width, pdl, pdr, mDrawWidth);
        int drawHeight = getDrawLength(height, pdt, pdb, mDrawHeight);
        // The corner radius is half the height, so a bar taller than it is wide cannot form a pill
        // and nothing is drawn.
        if(drawHeight == 0 || drawWidth == 0 || drawHeight > drawWidth) {
            return;
        }

        // Centres the bar in the padded area, e.g. width 300, padding 10/10, drawWidth 200 gives
        // left = 10 + (280 - 200) / 2 = 50.
        int left = pdl + (width - pdl - pdr - drawWidth) / 2;
        int top = pdt + (height - pdt - pdb - drawHeight) / 2;

        canvas.save();
        canvas.translate(left, top);
        int rad = drawHeight / 2;

        // Negative shift equal to the unfilled part, e.g. progress 90, drawWidth 200 gives 180 -
        // 200 = -20, so the top pill spans -20..180 and the visible fill ends at 180. At progress
        // 0 it sits entirely left of the background.
        int offset = mProgress * drawWidth / 100 - drawWidth;
        mRoundRectBottom.set(0, 0, drawWidth, drawHeight);
        mRoundRectTop.set(mRoundRectBottom);
        mRoundRectTop.offset(offset, 0);

        canvas.drawRoundRect(mRoundRectBottom, rad, rad, mEmptyFillPaint);
        canvas.drawRoundRect(mRoundRectBottom, rad, rad, mEmptyStrokePaint);
        canvas.drawRoundRect(mRoundRectTop, rad, rad, mSolidPaint);

        if(!TextUtils.isEmpty(mText)) {
            // Ascent is negative, so subtracting half of (descent + ascent) lowers the baseline
            // until the glyphs are vertically centred on the bar.
            canvas.drawText(mText, drawWidth / 2, drawHeight / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }

        canvas.restore();
    }

    /**
     * Returns the space between the paddings, capped at define when define is non-negative and
     * never below 0. For example, all 300, padding 10 and 10, define 200 gives 280, capped to 200;
     * a negative define keeps 280.
     */
    private int getDrawLength(int all, int pdStart, int pdEnd, int define) {
        int drawWidth;
        if(define < 0) {
            drawWidth = all - pdStart - pdEnd;
        } else {
            drawWidth = all - pdStart - pdEnd;
            if(drawWidth > define) {
                drawWidth = define;
            }
        }
        if(drawWidth < 0) {
            drawWidth = 0;
        }
        return drawWidth;
    }

    public void setDrawWidth(int drawWidth) {
        mDrawWidth = drawWidth;
        // The draw size feeds onMeasure, so a layout pass is needed, not just a redraw.
        requestLayout();
    }

    public void setDrawHeight(int drawHeight) {
        mDrawHeight = drawHeight;
        requestLayout();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        mEmptyFillPaint.setStrokeWidth(mStrokeWidth);
        mEmptyStrokePaint.setStrokeWidth(mStrokeWidth);
        mSolidPaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    /**
     * Out-of-range values are clamped rather than rejected, e.g. 150 becomes 100.
     */
    public void setProgress(int progress) {
        if(progress > 100) {
            progress = 100;
        } else if(progress < 0) {
            progress = 0;
        }
        mProgress = progress;
        invalidate();
    }
}
