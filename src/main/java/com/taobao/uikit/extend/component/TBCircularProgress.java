/*
 * An indeterminate spinning ProgressBar that can also draw a text centred over the spinner.
 * Passing null to setProgressText removes the text, and each change redraws the view.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形的加载进度（不确定进度的转圈）, with a text at its centre (setProgressText)
 */
public class TBCircularProgress extends ProgressBar {

    private String mProgressText;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TBCircularProgress(Context context) {
        this(context, null);
    }

    public TBCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }

    public void setProgressText(String text) {
        mProgressText = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgressText != null) {
            mTextPaint.setColor(Color.DKGRAY);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // This is 12dp in pixels. It is set on every draw, together with the color and the
            // alignment.
            mTextPaint.setTextSize(getResources().getDisplayMetrics().density * 12);
            // Puts the text's vertical middle at the view's centre. Ascent is negative, so with
            // ascent -10 and descent 3 the baseline sits 3.5 below the centre. Centre alignment
            // makes x the middle of the text.
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
            canvas.drawText(mProgressText, getWidth() / 2f, y, mTextPaint);
        }
    }
}
