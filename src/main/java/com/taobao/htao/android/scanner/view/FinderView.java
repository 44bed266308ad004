/*
 * A frame layout that builds its centred square frame view in code at construction; the frame is a
 * transparent drawable with a 2 dp stroke in FRAME_COLOR. mRayView is public and final, so other
 * code can reach it.
 */
package com.taobao.htao.android.scanner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The scanner's viewfinder: a square frame in the middle of the screen (mRayView) inside which
 * codes are read.
 */
public class FinderView extends FrameLayout {

    private static final int FRAME_COLOR = 0xFFFF5000;

    public final View mRayView;

    public FinderView(Context context) {
        this(context, null);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRayView = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), FRAME_COLOR);
        mRayView.setBackground(frame);
        // The side is 70% of the screen width, not of this view's width, e.g. 756 px on a 1080 px
        // wide screen, and it is fixed at construction.
        int side = Math.round(getResources().getDisplayMetrics().widthPixels * 0.7f);
        addView(mRayView, new LayoutParams(side, side, Gravity.CENTER));
    }
}
