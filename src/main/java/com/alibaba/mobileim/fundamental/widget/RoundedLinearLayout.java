/*
 * A LinearLayout whose drawing is wrapped by RoundedViewHelper. The helper clips background and
 * children to rounded corners and then strokes the edge. The setters only pass values to the
 * helper, which redraws the view.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with rounded corners and an optional edge stroke.
 */
public class RoundedLinearLayout extends LinearLayout {

    /**
     * The helper holds this view, so every corner and stroke setting applies to it alone.
     */
    private final RoundedViewHelper mHelper = new RoundedViewHelper(this);

    public RoundedLinearLayout(Context context) {
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        mHelper.setRadius(radius);
    }

    public void setTopLeftRadius(float radius) {
        mHelper.setTopLeftRadius(radius);
    }

    public void setTopRightRadius(float radius) {
        mHelper.setTopRightRadius(radius);
    }

    public void setStrokeColor(int color) {
        mHelper.setStrokeColor(color);
    }

    public void setStrokeWidth(float width) {
        mHelper.setStrokeWidth(width);
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than onDraw clips the background and children too; the stroke is
        // drawn after the restore, on top.
        int save = mHelper.beforeDraw(canvas);
        super.draw(canvas);
        mHelper.afterDraw(canvas, save);
    }
}
