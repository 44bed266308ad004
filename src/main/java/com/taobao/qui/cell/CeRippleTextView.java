/*
 * TextView that draws a growing filled circle behind its text when startRipple runs. A
 * ValueAnimator drives mRippleFraction from 0 to 1 over 400 ms and invalidates the view on every
 * frame. onDraw turns the fraction into a radius and paints the circle before the text is drawn on
 * top.
 */
package com.taobao.qui.cell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view that can play one ripple: a circle of the ripple colour grows from the centre behind
 * the text.
 */
public class CeRippleTextView extends TextView {

    private static final long RIPPLE_DURATION = 400;

    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no ripple has started yet, so onDraw draws no circle.
     */
    private float mRippleFraction = -1;
    private ValueAnimator mAnimator;

    public CeRippleTextView(Context context) {
        super(context);
    }

    public CeRippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CeRippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRippleColor(int color) {
        mRipplePaint.setColor(color);
    }

    public void startRipple() {
        // A running ripple is cancelled, so two animators never write the fraction at once; the
        // new one restarts from 0.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRippleFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRippleFraction >= 0) {
            // Half the diagonal reaches the corners from the centre; e.g. a 300x400 view at
            // fraction 0.5 gets radius 500 / 2 * 0.5 = 125.
            float radius = (float) Math.hypot(getWidth(), getHeight()) / 2 * mRippleFraction;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mRipplePaint);
        }
        // The circle is drawn before super.onDraw so the text paints over it.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops animation frames from invalidating a view that has left the
        // window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
