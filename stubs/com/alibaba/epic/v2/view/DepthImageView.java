/*
 * Stand-in for the Epic engine's depth image view (com.alibaba.epic.v2.view.DepthImageView), a GL
 * renderer that shifts a picture by its depth map. Not rebuilt: this view draws the source picture
 * scaled up by the scale and moved by the offset while it is updating, so the picture still shows
 * and moves with the device; the depth map is kept but not drawn. Called members only.
 */
package com.alibaba.epic.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.epic.v2.wrapper.AbsEpicLifeListener;

import java.util.ArrayList;
import java.util.List;

public class DepthImageView extends View {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AbsEpicLifeListener> mLifeListeners = new ArrayList<>();
    private Bitmap mSrcBitmap;
    private Bitmap mDepBitmap;
    private float mScale = 1f;
    private int mFocusType;
    private float[] mOffset = {0f, 0f};
    private boolean mUpdating;

    public DepthImageView(Context context) {
        super(context);
    }

    public DepthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DepthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    /** Which depth the picture turns around; the plain drawing here has no depth to use it on. */
    public void setFocusType(int focusType) {
        mFocusType = focusType;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        mSrcBitmap = bitmap;
        invalidate();
    }

    public void setDepBitmap(Bitmap bitmap) {
        mDepBitmap = bitmap;
    }

    /** The shift in px, x then y; it moves the picture only while updating. */
    public void setOffset(float[] offset) {
        if (offset != null && offset.length >= 2) {
            mOffset = new float[]{offset[0], offset[1]};
            if (mUpdating) {
                invalidate();
            }
        }
    }

    public void addOutLife(AbsEpicLifeListener listener) {
        if (listener != null) {
            mLifeListeners.add(listener);
        }
    }

    public void startUpdating() {
        mUpdating = true;
        for (AbsEpicLifeListener listener : mLifeListeners) {
            listener.onStart();
        }
        invalidate();
    }

    public void stopUpdating() {
        mUpdating = false;
        for (AbsEpicLifeListener listener : mLifeListeners) {
            listener.onStop();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSrcBitmap == null || mSrcBitmap.isRecycled()) {
            return;
        }
        float w = getWidth() * mScale;
        float h = getHeight() * mScale;
        float left = (getWidth() - w) / 2f + (mUpdating ? mOffset[0] : 0f);
        float top = (getHeight() - h) / 2f + (mUpdating ? mOffset[1] : 0f);
        canvas.drawBitmap(mSrcBitmap, null, new RectF(left, top, left + w, top + h), mPaint);
    }
}
