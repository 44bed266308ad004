package com.cyrarex.feimagesearch.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose first child (the searched picture) is either centred vertically or moved up and
 * down by an offset from the top; the other children stay where the frame lays them out.
 */
public class FirstChildOffsetView extends FrameLayout {
    private boolean mCenter = true;
    private int mOffset;

    public FirstChildOffsetView(Context context) {
        super(context);
    }

    public FirstChildOffsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Centred, the offset follows the frame's height; else moveChildTo/By set it. */
    public void setCenter(boolean center) {
        mCenter = center;
        requestLayout();
    }

    /** The first child's top, relative to the frame's. */
    public int getOffset() {
        return mOffset;
    }

    public void moveChildTo(int offset) {
        View child = getChildAt(0);
        if (child != null) {
            child.offsetTopAndBottom(offset - child.getTop());
        }
        mOffset = offset;
    }

    public void moveChildBy(int delta) {
        moveChildTo(mOffset + delta);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        if (mCenter) {
            mOffset = (bottom - top - child.getMeasuredHeight()) / 2;
        }
        child.layout(child.getLeft(), mOffset, child.getLeft() + child.getMeasuredWidth(), mOffset + child.getMeasuredHeight());
    }
}
