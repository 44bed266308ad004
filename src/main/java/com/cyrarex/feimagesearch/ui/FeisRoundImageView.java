/*
 * Clips the image view's drawing to a rounded rectangle. The corner radius is fixed at 4 dp and
 * converted to pixels once, when the class loads.
 */
package com.cyrarex.feimagesearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrarex.feimagesearch.util.DensityUtil;

/**
 * The image search's picture with round corners: the searched image in the result page's title bar.
 */
public class FeisRoundImageView extends ImageView {

    private static final float RADIUS = DensityUtil.dip2px(4);

    private final Path mClip = new Path();
    private final RectF mBounds = new RectF();

    public FeisRoundImageView(Context context) {
        super(context);
    }

    public FeisRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Path and rect are reused fields rebuilt each frame from the current size, so a resize
        // needs no extra hook and onDraw allocates nothing.
        mBounds.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mBounds, RADIUS, RADIUS, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
