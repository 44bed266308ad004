/*
 * Draws a fee string and an area string on one shared baseline, fee first and area after it, each
 * with its own paint whose color and size come from theme attributes over resource defaults.
 * onMeasure sizes the view from the text widths and the height of a sample glyph, and saves those
 * content sizes in fields. onDraw reads the saved height to place the baseline, so it depends on a
 * measure pass having run first. The two setters store the text, request a new layout only when
 * the content size differs from the saved one, redraw, and refresh the content description.
 */
package com.taobao.search.mmd.uikit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.tao.util.DensityUtil;

public class SalesAreaView extends View {

    private static final float FEE_SIZE                = 12f;
    private static final float AREA_SIZE               = 12f;

    private static final int   FEE_COLOR_RES           = R.color.F_C;
    private static final int   AREA_COLOR_RES          = R.color.F_C;

    private static final float DEF_INNER_MARGIN        = 0;

    public static final int   GRAVITY_TOP             = 0;
    public static final int   GRAVITY_CENTER          = 1;
    public static final int   GRAVITY_BOTTOM          = 2;

    private TextPaint          mFeePaint = new TextPaint();
    private TextPaint          mAreaPaint = new TextPaint();
    private final Rect         mRect = new Rect();
    @NonNull
    private String             mFeeText = "";
    @NonNull
    private String             mAreaText = "";

    private int                mInnerMargin       = 0;  // 可负值
    /**
     * When true, onDraw moves the area text to the right edge if it fits there; otherwise it
     * follows the fee text.
     */
    private boolean            mExpandMargin      = false;

    /**
     * Holds one of the GRAVITY_ constants; any other value leaves the centered baseline that
     * onDraw starts with.
     */
    private int                mGravity                     = GRAVITY_CENTER;
    /**
     * Both content sizes are saved during onMeasure; onDraw uses the height, and needRelayout
     * compares fresh values against both.
     */
    private int                mCurrentContentHeight        = 0;
    private int                mCurrentContentWidth         = 0;
    /**
     * Gates needRelayout; while false, text changes only redraw and never request a layout.
     */
    private boolean            mNeedReLayout                = true;

    public SalesAreaView(Context context) {
        this(context, null);
    }

    public SalesAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFeePaint.setAntiAlias(true);
        mAreaPaint.setAntiAlias(true);

        Resources resources = getResources();
        int feeColor = resources.getColor(FEE_COLOR_RES);
        mFeePaint.setColor(feeColor);

        int areaColor = resources.getColor(AREA_COLOR_RES);
        mAreaPaint.setColor(areaColor);

        int fontSize = DensityUtil.dip2px(context, FEE_SIZE);
        mFeePaint.setTextSize(fontSize);

        // From here on fontSize holds the AREA_SIZE value, and the styled lookups below use it as
        // the default for both paints.
        fontSize = DensityUtil.dip2px(context, AREA_SIZE);
        mAreaPaint.setTextSize(fontSize);

        // Attribute values override the resource defaults set above, so the earlier setColor and
        // setTextSize calls only matter when an attribute is absent.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SalesAreaView,
                0, 0);
        mFeePaint.setColor(ta.getColor(R.styleable.SalesAreaView_feeColor,
                feeColor));
        mAreaPaint.setColor(ta.getColor(R.styleable.SalesAreaView_feeColor,
                areaColor));

        mFeePaint.setTextSize(ta.getDimensionPixelSize(R.styleable.SalesAreaView_feeSize,
                fontSize));
        mAreaPaint.setTextSize(ta.getDimensionPixelSize(R.styleable.SalesAreaView_areaSize,
                fontSize));

        mInnerMargin = ta.getDimensionPixelSize(R.styleable.SalesAreaView_innerMargin,
                DensityUtil.dip2px(context, DEF_INNER_MARGIN));

        mGravity = ta.getInt(R.styleable.SalesAreaView_salesAreaGravity,
                GRAVITY_CENTER);

        mExpandMargin = ta.getBoolean(R.styleable.SalesAreaView_expandMargin,
                false);
        ta.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        final int vhalfheight = height / 2;
        // The y value is a text baseline, not a top edge; for example, height 40 and content
        // height 12 give a centered baseline at 20 + 6 = 26.
        int bottom = vhalfheight + mCurrentContentHeight / 2;
        if (mGravity == GRAVITY_TOP) {
            // Top gravity puts the baseline one content height below the top padding, so the
            // glyphs sit just under that padding.
            bottom = getPaddingTop() + mCurrentContentHeight;
        } else if (mGravity == GRAVITY_CENTER) {
            bottom = vhalfheight + mCurrentContentHeight / 2;
        } else if (mGravity == GRAVITY_BOTTOM) {
            bottom = height - getPaddingBottom();
        }

        int right = getPaddingLeft();
        if (mFeeText.length() != 0) {
            canvas.drawText(mFeeText, right, bottom, mFeePaint);
            // The inner margin is added whenever fee text exists, and it may be negative, which
            // pulls the area text over the fee text.
            right += mFeePaint.measureText(mFeeText) + mInnerMargin;
        }
        if (mAreaText.length() != 0) {
            // fontHeight holds the measured advance width of the area text, not a height.
            float fontHeight = mAreaPaint.measureText(mAreaText);
            // Right alignment is used only when the text fits strictly inside the padded width;
            // for example, width 200, x 60, text 50 and padding 0 give 110 < 200, so x becomes
            // 150.
            boolean expandMargin = right + fontHeight + getPaddingRight() < width && mExpandMargin;
            if (expandMargin) {
                right = (int)(width - getPaddingRight() - fontHeight);
            }
            // The area text is cut with an ellipsis to the room between its x position and the
            // full measured width.
            String areaText = TextUtils
                    .ellipsize(mAreaText, mAreaPaint, width - right, TextUtils.TruncateAt.END)
                    .toString();
            canvas.drawText(areaText, right, bottom, mAreaPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth();
        int contentWidth = getAndSaveContentWidth();
        // Content width or the suggested minimum, whichever is larger, plus horizontal padding, is
        // reconciled with the parent's spec; no child state is passed.
        int w = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + Math.max(minWidth, contentWidth),
                widthMeasureSpec, 0);

        int minHeight = getSuggestedMinimumHeight();
        int contentHeight = getAndSaveContentHeight();
        // An extra 2dp is added to the height on top of the padding and content height.
        int h = resolveSizeAndState(getPaddingTop() + getPaddingBottom() + DensityUtil.dip2px(getContext(), 2)
                + Math.max(minHeight, contentHeight), heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    /**
     * An exact width means text changes cannot change this view's width, so relayouts are turned
     * off; AT_MOST and UNSPECIFIED turn them back on.
     */
    private void setMaxWidth(int widthMeasureSpec) {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        switch (wmode) {
            case MeasureSpec.EXACTLY:
                mNeedReLayout = false;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                mNeedReLayout = true;
                break;
        }
    }

    /**
     * Also stores the value so onDraw and needRelayout see the height from the latest measure.
     */
    public int getAndSaveContentHeight() {
        mCurrentContentHeight = getContentHeight();
        return mCurrentContentHeight;
    }

    private int getContentHeight() {
        // Height comes from the bounds of one sample character rather than font metrics, so it
        // covers that glyph's ink only and is the same for any text in the same paint.
        mFeePaint.getTextBounds("正", 0, 1, mRect);
        float feeHeight = mRect.height();

        mAreaPaint.getTextBounds("正", 0, 1, mRect);
        float AreaHeight = mRect.height();

        // An empty string contributes no height, so both texts empty gives 0.
        feeHeight = mFeeText.length() == 0 ? 0 : feeHeight;
        AreaHeight = mAreaText.length() == 0 ? 0 : AreaHeight;
        return Math.round(Math.max(feeHeight, AreaHeight));
    }

    public int getAndSaveContentWidth() {
        mCurrentContentWidth = getContentWidth();
        return mCurrentContentWidth;
    }

    private int getContentWidth() {
        float feeWidth = mFeePaint.measureText(mFeeText);
        float areaWidth = mAreaPaint.measureText(mAreaText);
        // The inner margin counts only when both strings are non-empty; for example, fee 40px,
        // area 30px and margin 4 give 74, but an empty area gives 40.
        int margin = mFeeText.length() == 0 || mAreaText.length() == 0 ? 0 : mInnerMargin;

        return Math.round(feeWidth + margin + areaWidth);
    }

    /**
     * 设置费用信息，例如：15 运费
     */
    public void setFeeText(@Nullable String feeText) {
        // Null is stored as an empty string so the length checks in onDraw and the measuring
        // methods never see null.
        mFeeText = feeText == null ? "" : feeText;

        // A layout is requested only when the size would change; invalidate runs every time
        // because the text itself changed.
        if (needRelayout()) {
            requestLayout();
        }
        invalidate();

        syncContentDescription();
    }

    /**
     * 设置覆盖区域信息，例如：韶关
     */
    public void setAreaText(@Nullable String areaText) {
        // Same flow as setFeeText: null becomes empty, relayout only on a size change, then redraw
        // and refresh the description.
        this.mAreaText = areaText == null ? "" : areaText;
        if (needRelayout()) {
            requestLayout();
        }
        invalidate();

        syncContentDescription();
    }

    private boolean needRelayout() {
        // Compares freshly computed sizes with those saved at the last measure; after the first
        // layout request the saved values stay until the next onMeasure.
        return mNeedReLayout && (getContentWidth() != mCurrentContentWidth || getContentHeight() != mCurrentContentHeight);
    }

    private void syncContentDescription() {
        // With only one string set, the description still joins both with a space, for example "15
        // " when the area is empty.
        if (TextUtils.isEmpty(mFeeText) && TextUtils.isEmpty(mAreaText)) {
            setContentDescription("");
        } else {
            setContentDescription(mFeeText + " " + mAreaText);
        }
    }
}
