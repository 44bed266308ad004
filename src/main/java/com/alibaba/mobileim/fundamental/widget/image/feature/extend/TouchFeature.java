/*
 * Turns touch events from the host into zoom, pan and tap actions. onTouchEvent feeds each event
 * to a ScaleGestureDetector and a GestureDetector, both built in setHost. Pinch and double tap go
 * through setScale, which clamps mScale to 1..4 and applies it as the host's view scale. Drags
 * while zoomed go through translate, which keeps the offset within the enlarged margin. For a gif,
 * scaling is disabled, but taps, double taps, long presses and the scale-begin notice still reach
 * the listener.
 */
package com.alibaba.mobileim.fundamental.widget.image.feature.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import com.alibaba.mobileim.fundamental.widget.TouchImageView;
import com.alibaba.mobileim.fundamental.widget.image.callback.TouchEventCallback;
import com.alibaba.mobileim.fundamental.widget.image.feature.AbsFeature;

/**
 * 图片手势：双指缩放、双击放大/还原、放大后拖动，单击、长按通过 OnImageTouchListener 通知。
 * gif 不能缩放，只通知单击和长按。
 */
public class TouchFeature extends AbsFeature<ImageView> implements TouchEventCallback {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    /**
     * A double tap toggles between 1 and this scale.
     */
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final boolean mIsGif;
    private TouchImageView.OnImageTouchListener mListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Current zoom, kept within MIN_SCALE..MAX_SCALE by setScale; 1 means not zoomed.
     */
    private float mScale = MIN_SCALE;

    public TouchFeature(ImageView host) {
        this(host, false);
    }

    public TouchFeature(ImageView host, boolean isGif) {
        mIsGif = isGif;
        // Builds the detectors now, because setHost is where they are created.
        setHost(host);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        // With a null host the old detectors remain, but onTouchEvent returns false because there
        // is no host.
        if (host == null) {
            return;
        }
        mGestureDetector = new GestureDetector(host.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes the down count as consumed, so the following moves and ups
                // are delivered to the host.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleTouch();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.onLongTouch();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mIsGif) {
                    // Zooms from 1 to 2.5, or back to 1 from any zoom level.
                    setScale(isZOOMMode() ? MIN_SCALE : DOUBLE_TAP_SCALE);
                }
                if (mListener != null) {
                    mListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags while unzoomed are not consumed, so a parent such as a pager can handle
                // them.
                if (!isZOOMMode()) {
                    return false;
                }
                // distanceX is the last position minus the current one, so it is negated to move
                // the image with the finger.
                translate(-distanceX, -distanceY);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(host.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (mListener != null) {
                    mListener.onScaleBegin();
                }
                // Returning false for a gif makes the detector skip onScale for the rest of this
                // gesture.
                return !mIsGif;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors compound across events: 1.5 then 1.5 gives 2.25, and the result is
                // clamped at 4.
                setScale(mScale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setOnImageTouchListener(TouchImageView.OnImageTouchListener listener) {
        mListener = listener;
    }

    public boolean isZOOMMode() {
        return mScale > MIN_SCALE;
    }

    /**
     * 还原到原始大小
     */
    public void ScaleImage() {
        // Resets both zoom and offset through setScale.
        setScale(MIN_SCALE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ImageView host = getHost();
        if (host == null || mGestureDetector == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 放大时由图片自己处理拖动，不让 ViewPager 翻页
            ViewParent parent = host.getParent();
            if (parent != null) {
                // Decided once per gesture, at touch down: zooming in mid-gesture does not block
                // the parent until the next down, and being unzoomed hands interception back.
                parent.requestDisallowInterceptTouchEvent(isZOOMMode());
            }
        }
        // Both detectors see every event; the result is true if either one used it.
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        return handled;
    }

    private void setScale(float scale) {
        ImageView host = getHost();
        // The scale is clamped and stored even when there is no host.
        mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (host == null) {
            return;
        }
        host.setScaleX(mScale);
        host.setScaleY(mScale);
        // Back at 1 the offset is cleared; otherwise translate(0, 0) re-clamps the current offset
        // to the margin of the new scale, which shrinks when zooming out.
        if (!isZOOMMode()) {
            host.setTranslationX(0);
            host.setTranslationY(0);
        } else {
            translate(0, 0);
        }
    }

    private void translate(float dx, float dy) {
        ImageView host = getHost();
        // 拖动不超过放大后多出的一半
        float maxX = host.getWidth() * (mScale - 1) / 2;
        float maxY = host.getHeight() * (mScale - 1) / 2;
        // At width 1000 and scale 2.5, the margin is 1000 * 1.5 / 2 = 750 px either way.
        host.setTranslationX(Math.max(-maxX, Math.min(maxX, host.getTranslationX() + dx)));
        host.setTranslationY(Math.max(-maxY, Math.min(maxY, host.getTranslationY() + dy)));
    }
}
