/*
 * Stand-in for the UI kit's image shape feature (com.taobao.uikit.feature.features.ImageShapeFeature):
 * the host image is clipped to a circle or to a rectangle with the given corner radii (pixels),
 * with a line of a colour around it when one is given.
 */
package com.taobao.uikit.feature.features;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class ImageShapeFeature extends AbsFeature<ImageView> {

    public static final int CIRCLE = 0;
    public static final int ROUND_RECT = 1;

    private int mShape = ROUND_RECT;
    private float mRadius;
    private Integer mStrokeColor;

    public void setShape(int shape) {
        mShape = shape;
        if (mHost != null) {
            mHost.invalidateOutline();
        }
    }

    /** The outline takes the largest of the four radii (an outline has one radius). */
    public void setCornerRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        mRadius = Math.max(Math.max(leftTop, rightTop), Math.max(rightBottom, leftBottom));
        if (mHost != null) {
            mHost.invalidateOutline();
        }
    }

    /** A one-pixel line of the colour around the shape. */
    public void setStrokeColor(int color) {
        mStrokeColor = color;
        applyStroke();
    }

    private void applyStroke() {
        if (mHost == null || mStrokeColor == null) {
            return;
        }
        android.graphics.drawable.GradientDrawable stroke = new android.graphics.drawable.GradientDrawable();
        stroke.setShape(mShape == CIRCLE ? android.graphics.drawable.GradientDrawable.OVAL : android.graphics.drawable.GradientDrawable.RECTANGLE);
        stroke.setCornerRadius(mRadius);
        stroke.setStroke(1, mStrokeColor);
        mHost.setForeground(stroke);
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        host.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (mShape == CIRCLE) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            }
        });
        host.setClipToOutline(true);
        applyStroke();
    }
}
