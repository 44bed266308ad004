/*
 * Draws a circular progress wheel in the largest square that fits inside the padding: a filled
 * circle, a rim ring, an arc clockwise from 12 o'clock for the percentage, and centred text lines.
 * setProgress clamps the value to 0–100 and replaces the text with the percentage. Only
 * setProgress and setText invalidate the view; the other setters take effect at the next redraw.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：底色圆、外圈（rim）、按进度画的弧（bar）和中间的文字。进度为百分比，设置进度时文字显示为百分数。
 */
public class ProgressWheel extends View {

    private int barLength = 20;
    private int barWidth = 20;
    private int rimWidth = 20;
    private int textSize = 20;
    private int barColor = 0xAA000000;
    private int circleColor = 0x00000000;
    private int rimColor = 0xAADDDDDD;
    private int textColor = 0xFF000000;
    private int spinSpeed = 2;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int progress = 0;
    /**
     * Text lines split on "\n"; empty means no text is drawn.
     */
    private String[] splitText = {};
    /** 总长度（文字），由调用方记录 */
    private String length;

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view 200 × 150 with no padding gives a square of size 150.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // Insetting by half the wider stroke keeps the rim and bar inside the square; with both at
        // 20, the inset is 10.
        float inset = Math.max(barWidth, rimWidth) / 2f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // For the 200 × 150 view, left is 25 and top is 0, so the bounds are (35, 10, 165, 140).
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
        // Starting at 360 with a 360° sweep fills the whole circle.
        canvas.drawArc(circleBounds, 360, 360, false, circlePaint);

        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);

        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        // At progress 25, the sweep is 25 × 360 / 100 = 90°, from the top to 3 o'clock.
        canvas.drawArc(circleBounds, -90, progress * 360 / 100f, false, barPaint);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        float lineHeight = textPaint.descent() - textPaint.ascent();
        // The first baseline puts the block of n lines centred on the circle's centre; each later
        // line moves down one lineHeight.
        float y = circleBounds.centerY() - lineHeight * splitText.length / 2f - textPaint.ascent();
        for (String line : splitText) {
            canvas.drawText(line, circleBounds.centerX() - textPaint.measureText(line) / 2, y, textPaint);
            y += lineHeight;
        }
    }

    /**
     * 进度，0 到 100
     */
    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0; the percentage text replaces any text set earlier.
        this.progress = Math.max(0, Math.min(100, progress));
        setText(this.progress + "%");
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        // Null clears the text.
        splitText = text == null ? new String[0] : text.split("\n");
        invalidate();
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLength() {
        return length;
    }

    public void setBarLength(int barLength) {
        this.barLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSpinSpeed(int spinSpeed) {
        this.spinSpeed = spinSpeed;
    }
}
