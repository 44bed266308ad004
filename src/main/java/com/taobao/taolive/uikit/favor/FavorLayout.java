/*
 * Floats coloured dots, or pictures set by the caller, up the layout while started. A main-thread
 * Runnable adds one floating ImageView every 600 ms and reposts itself until the running flag
 * clears. Each view's animation removes that view when it ends. Stopping, or detaching from the
 * window, clears the flag and drops the queued Runnable.
 */
package com.taobao.taolive.uikit.favor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The favours (likes) that float up a live card while it is live: while started, one of its
 * pictures rises from the bottom every so often, grows by the scale factor and fades out over the
 * favour duration.
 */
public class FavorLayout extends FrameLayout {

    /**
     * The default pictures: one 20dp round dot per colour, built in the constructor.
     */
    private static final int[] DEFAULT_COLORS = {0xFFFF4C6A, 0xFFFFB22E, 0xFF3FB8FF};
    private static final long INTERVAL = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<Drawable> drawables = new ArrayList<Drawable>();
    private long favorDuration = 3000;
    private double scaleFactor = 1.0d;
    private boolean running;

    private final Runnable addFavor = new Runnable() {
        @Override
        public void run() {
            // This check stops a run that was already dequeued when stopFakeFavor removed the
            // callbacks.
            if (!running) {
                return;
            }
            floatOne();
            // The next favour is queued even when floatOne skipped this one, so favours begin once
            // the layout has a height.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        for (int color : DEFAULT_COLORS) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(color);
            dot.setIntrinsicWidth(size);
            dot.setIntrinsicHeight(size);
            drawables.add(dot);
        }
    }

    public void setFavorDuration(long duration) {
        this.favorDuration = duration;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /** The pictures that float; an empty list keeps the current ones. */
    public void setDrawables(List<Drawable> pictures) {
        if (pictures != null && !pictures.isEmpty()) {
            drawables.clear();
            drawables.addAll(pictures);
        }
    }

    public void startFakeFavor() {
        if (!running) {
            running = true;
            // The guard keeps a second start from posting another Runnable, which would double the
            // rate.
            handler.post(addFavor);
        }
    }

    public void stopFakeFavor() {
        running = false;
        handler.removeCallbacks(addFavor);
    }

    private void floatOne() {
        // Before layout the height is 0 and the rise would be zero, so nothing is added. Without
        // pictures there is nothing to pick.
        if (getHeight() == 0 || drawables.isEmpty()) {
            return;
        }
        final ImageView favor = new ImageView(getContext());
        favor.setImageDrawable(drawables.get(random.nextInt(drawables.size())));
        addView(favor, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The end scale is 1 plus the factor: the default 1.0 doubles the picture, and 0.5 makes
        // it 1.5 times its size.
        float scale = (float) (1 + scaleFactor);
        // Each favour rises the full height and drifts sideways by up to a quarter of the width
        // either way. At width 400, for example, the drift is between -100 and 100 px.
        favor.animate().translationY(-getHeight()).translationX((random.nextFloat() - 0.5f) * getWidth() / 2)
                .scaleX(scale).scaleY(scale).alpha(0f).setDuration(favorDuration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(favor);
                    }
                }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach drops the queued Runnable, which holds this view through the handler.
        stopFakeFavor();
        super.onDetachedFromWindow();
    }
}
