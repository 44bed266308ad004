/*
 * Lets touches through a frame wherever it draws (nearly) nothing: on each press the alpha of the
 * pixel under the finger is measured by drawing the view into a one-pixel bitmap, and when it is
 * below the set threshold the whole gesture is refused so the views beneath receive it.
 */
package com.alibaba.poplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可穿透的层：按下点处画出的像素透明度低于 penetrateAlpha 时，本层不接收触摸，事件落到下面的页面
 */
public class PenetrateFrame extends FrameLayout {
    /**
     * Alpha threshold from 0 to 255; at the default 0 no pixel is below it, so nothing passes
     * through until it is set.
     */
    private int mPenetrateAlpha;
    private boolean mPenetrating;

    public PenetrateFrame(Context context) {
        super(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PenetrateFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPenetrateAlpha(int penetrateAlpha) {
        mPenetrateAlpha = penetrateAlpha;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Example: with threshold 10, a press on a pixel of alpha 0 sets the flag and the
            // gesture passes through, while a press on alpha 200 is handled by this frame.
            mPenetrating = alphaAt((int) ev.getX(), (int) ev.getY()) < mPenetrateAlpha;
        }
        // A gesture that started on a see-through pixel goes on to the page below until it ends.
        return !mPenetrating && super.dispatchTouchEvent(ev);
    }

    private int alphaAt(int x, int y) {
        // A point outside the frame counts as fully transparent, so with any threshold above 0 it
        // passes through.
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas by the touch point puts that pixel at the bitmap's only position (0,
        // 0), so a full draw() renders just that pixel, children included.
        canvas.translate(-x, -y);
        draw(canvas);
        // The top 8 bits of an ARGB_8888 pixel are its alpha, 0 to 255.
        int alpha = bitmap.getPixel(0, 0) >>> 24;
        bitmap.recycle();
        return alpha;
    }
}
