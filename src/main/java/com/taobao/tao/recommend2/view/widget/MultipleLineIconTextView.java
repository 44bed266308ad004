/*
 * Draws its text with its own TextPaint rather than TextView's layout, wrapping it over at most
 * linesNum lines, with an optional icon before the first line. onMeasure caches the paint's ascent
 * and fixes the height to linesNum line heights plus padding and spacing. onDraw reuses that
 * cached ascent, so correct drawing depends on a measure pass having run. setIcon sizes the
 * drawable's bounds once, to the text size, and onDraw only draws it. setTextColor and setLinesNum
 * change the paint and the line count, which is why they trigger a redraw or a new layout.
 */
package com.taobao.tao.recommend2.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.tao.recommend2.util.RLog;

public class MultipleLineIconTextView extends TextView {
    private TextPaint textPaint;
    /**
     * Set to 3 pixels in init and never read from attributes; it is added once between each pair
     * of lines in both measuring and drawing.
     */
    private int lineSpacingExtra; // 行间距
    /**
     * Maximum number of lines drawn and the number of line heights reserved by measureHeight;
     * defaults to 2.
     */
    private int linesNum = 2;
    /**
     * Cached in onMeasure; the paint's ascent is negative, so the code negates it to get the
     * height above the baseline.
     */
    private int ascent = 0;
    private Drawable drawable;
    /**
     * Gap in pixels between the icon area and the first line's text; it is applied even when there
     * is no icon.
     */
    private final int textMarginLeft = 3;

    public MultipleLineIconTextView(Context context) {
        super(context);
        init(context, null);
    }

    public MultipleLineIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultipleLineIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The paint and the line spacing are set up by every constructor.
     * Text size and color are copied from the TextView as they are at that moment.
     */
    private void init(Context context, AttributeSet attrs) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        lineSpacingExtra = 3;
        textPaint.setTextSize(getTextSize());
        // Picks the color for the current drawable state, falling back to 0 when the state has no
        // color.
        textPaint.setColor(getTextColors().getColorForState(getDrawableState(), 0));
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onDraw positions baselines from this cached value, so it must be refreshed before
        // drawing.
        ascent = (int) textPaint.ascent();
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int widthMeasureSpec) {
        // The spec size is used whatever the mode, so wrap_content does not shrink the width to
        // the text.
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    private int measureHeight(int heightMeasureSpec) {
        // Example: ascent -30, descent 8, two lines, no padding gives 2 * 38 + 1 * 3 = 79 pixels,
        // whatever the actual text length.
        return linesNum * (int) (-ascent + textPaint.descent()) + this.getPaddingTop() + this.getPaddingBottom() + (linesNum - 1) * lineSpacingExtra;

    }

    @Override
    public void setTextColor(int color) {
        // Only the private paint gets the color; super is not called, so TextView's own color
        // stays as it was.
        textPaint.setColor(color);
        invalidate();
    }

    public void setIcon(@Nullable Drawable icon) {
        // Passing the same drawable again returns without recomputing bounds or redrawing.
        if (this.drawable != icon) {
            this.drawable = icon;
            if (this.drawable != null) {
                // Baseline of the first line, matching the y that onDraw starts from.
                int y = (int) (this.getPaddingTop() - textPaint.ascent());
                int orgWidth = this.drawable.getIntrinsicWidth();
                int orgHeight = this.drawable.getIntrinsicHeight();

                int titleDrawableHeight = (int)getTextSize();
                // Keeps the aspect ratio at text-size height; for example, an intrinsic 40x20 icon
                // with text size 30 gets width 30 * 40 / 20 = 60.
                int titleDrawableWidth = titleDrawableHeight == orgHeight ? orgWidth : (titleDrawableHeight * orgWidth / orgHeight);
                // Centers the icon in the band from the top down to the first line's descent; with
                // no padding, ascent -30, descent 8 and height 30, the top is (30 + 8 - 30) / 2 =
                // 4.
                int drawablePaddingTop = (int) ((y + textPaint.descent() - titleDrawableHeight) / 2.0f);
                this.drawable.setBounds(0, drawablePaddingTop, titleDrawableWidth, drawablePaddingTop + titleDrawableHeight);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RLog.d("IndexDisorder", "MultipleLineIconTextView Content: " + this.getText());
        if (!TextUtils.isEmpty(this.getText())) {
            int start;
            int breakedText;
            int x;
            int y;
            CharSequence text = this.getText();
            start = 0;
            int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            x = this.getPaddingLeft();
            y = this.getPaddingTop() - this.ascent;
            int titleDrawableWidth = 0;
            if (this.drawable != null) {
                // The icon width is reserved on the first line only; later lines start at the left
                // padding.
                titleDrawableWidth = drawable.getBounds().width();
                drawable.draw(canvas);
            }
            // 第一行，直接画出来
            breakedText = textPaint.breakText(text.toString(), true, width - titleDrawableWidth - textMarginLeft, null);
            // breakText returned how many characters fit in the width left after the icon and
            // margin, counting forward from the text start.
            canvas.drawText(text, start, breakedText, x + titleDrawableWidth + textMarginLeft, y, textPaint);
            // 未到最后，开始换行
            if (breakedText < text.length()) {
                // Runs at most linesNum - 1 more times; any text still left after the last line is
                // not drawn, and no ellipsis is added.
                for (int line = 1; line < this.linesNum; line++) {
                    // Advances by one line height plus spacing, the same step measureHeight
                    // reserves.
                    y += (-this.ascent + textPaint.descent());
                    y += this.lineSpacingExtra;
                    start += breakedText;
                    float remainingWidth = textPaint.measureText(text, start, text.length());
                    // If the rest fits in the full width, it is drawn whole and the loop stops;
                    // otherwise only the characters that fit are drawn.
                    if (remainingWidth > width) {
                        breakedText = textPaint.breakText(text, start, text.length(), true, width, null);
                        String lineContent = text.toString().substring(start, start + breakedText);
                        canvas.drawText(lineContent, x, y, textPaint);
                    } else {
                        canvas.drawText(text, start, text.length(), x, y, textPaint);
                        break;
                    }
                }
            }
        }
    }

    public void setLinesNum(int linesNum) {
        this.linesNum = linesNum;
        // Height depends on linesNum, so a new measure is needed as well as a redraw.
        this.requestLayout();
        invalidate();
    }
}
