/*
 * Shows a bitmap in an ImageView through one shared Matrix that the user can pinch, double-tap and
 * drag, keeping the image against margins read from CropMargins. Setting an image or a mode, and
 * the first global layout after attach, call adjustLayout. It computes a fitted scale and derives
 * the minimum, middle and maximum zoom levels from it. onTouch pans the matrix itself, then
 * forwards each event to a ScaleGestureDetector (onScale) and a GestureDetector (double tap). Each
 * gesture or animation change to mScaleMatrix is followed by checkMatrixBounds, and animated zooms
 * run as ZoomAnimator frames posted on the view.
 */
package com.taobao.interact.cropper.ratio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import tb.ModuleInitializer;

public class ZoomImageView extends ImageView
        implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The mid and max defaults act as multipliers of the fitted scale in adjustLayout, not as
     * absolute scales; the min default is the fitted scale used when no other case applies there.
     */
    public static final float DEFAULT_MAX_SCALE = 4.0f;
    public static final float DEFAULT_MID_SCALE = 2.0f;
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final int DEFAULT_ZOOM_DURATION = 200;

    static {
        ModuleInitializer.init(1038792897);
        ModuleInitializer.init(-1822782425);
        ModuleInitializer.init(-468432129);
        ModuleInitializer.init(300785761);
        // ZoomAnimator's ids: an inner class can't hold a static block.
        ModuleInitializer.init(-343495306);
        ModuleInitializer.init(-1390502639);
    }

    /**
     * Shared by every ZoomAnimator, so all zoom animations ease in and out the same way.
     */
    private static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();

    private float mMaxScale = DEFAULT_MAX_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMinScale = DEFAULT_MIN_SCALE;
    private int ZOOM_DURATION = DEFAULT_ZOOM_DURATION;
    /**
     * Starts true so that the first onGlobalLayout after attach runs adjustLayout once, when the
     * view finally has a size; it is then cleared.
     */
    private boolean layouted = true;

    /**
     * Scratch buffer reused by getScale and checkMatrixBounds to read the matrix without
     * allocating.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector mScaleGestureDetector = null;
    private final Matrix mScaleMatrix = new Matrix();
    private GestureDetector mGestureDetector;
    private Mode mCurMode = Mode.ZOOM;
    private Bitmap mBitmap;
    /**
     * The fitted scale from adjustLayout; a double tap at max zoom returns to it.
     */
    private float mScale;

    /**
     * While true, adjustLayout overwrites the computed minimum with the fitted scale, so zooming
     * out never goes below the initial view.
     */
    private boolean mMinScaleEqualsOrigin = true;

    /**
     * Re-running adjustLayout resets the matrix, so any current zoom and pan are lost.
     */
    public void setMode(Mode mode) {
        this.mCurMode = mode;
        adjustLayout();
    }

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mGestureDetector =
                new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                try {
                                    float scale = getScale();
                                    float x = e.getX();
                                    float y = e.getY();
                                    // Double taps cycle fitted, mid, max, fitted: with a fitted
                                    // scale of 1.5 the levels are 1.5 → 3.0 → 6.0 → 1.5, each
                                    // zoomed about the tap point.
                                    if (scale < mMidScale) {
                                        setScale(mMidScale, x, y, true);
                                    } else if ((scale >= mMidScale) && (scale < mMaxScale)) {
                                        setScale(mMaxScale, x, y, true);
                                    } else {
                                        setScale(mScale, x, y, true);
                                    }
                                } catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {
                                }
                                return true;
                            }
                        });

        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(this);
    }

    /**
     * Targets outside [mMinScale, mMaxScale] are ignored. Without animation, Matrix.setScale
     * replaces the whole matrix, dropping the pan, and the bounds pass then re-centers or
     * re-clamps the image.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        if (!(scale < mMinScale) && !(scale > mMaxScale)) {
            if (animate) {
                post(new ZoomAnimator(getScale(), scale, focusX, focusY));
            } else {
                mScaleMatrix.setScale(scale, scale, focusX, focusY);
                setImageMatrix(mScaleMatrix);
                checkMatrixBounds();
            }
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // Returning false tells the detector the event was not handled, so it keeps accumulating
        // the gesture rather than applying a broken factor.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
            return false;
        }

        if (getDrawable() == null) {
            return true;
        }

        // Zoom-in is allowed only while below the maximum and zoom-out always. The test uses the
        // scale before this step, so one step can pass it: at 5.9 with max 6.0 and factor 1.1 the
        // result is 6.49.
        if ((scale < mMaxScale) || (scaleFactor < 1.0f)) {
            mScaleMatrix.postScale(
                    scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            checkMatrixBounds();
            setImageMatrix(mScaleMatrix);
        }
        return true;
    }

    /**
     * Averaged focal point of the previous event, used to compute pan deltas.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Lets onTouch notice a finger being added or lifted and restart the delta from the new
     * average, so the image does not jump.
     */
    private int lastPointerCount;

    /**
     * Latched true once a move passes the touch slop; cleared whenever the pointer count changes.
     */
    private boolean mIsDragging;
    private int mTouchSlop;

    /**
     * Maps the drawable's intrinsic bounds through the current matrix to get where the image sits
     * on screen; without a drawable the rect stays empty.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = mScaleMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!hasDrawable()) return false;
        boolean handled = false;

        // Uses the centroid of all pointers so panning with two fingers moves by their average.
        int pointerCount = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != lastPointerCount) {
            mIsDragging = false;
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;
        RectF rectF = getMatrixRectF();
        ViewParent parent = v.getParent();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // When the image overflows the view, the parent is told not to intercept, so this
                // view gets the gesture to pan.
                if ((rectF.width() > getWidth()) || (rectF.height() > getHeight())) {
                    if (null != parent) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if ((rectF.width() > getWidth()) || (rectF.height() > getHeight())) {
                    if (null != parent) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (!mIsDragging) {
                    mIsDragging = canDrag(dx, dy);
                }
                if (mIsDragging) {
                    if (!isScaling()) {
                        // An axis whose image extent fits inside the margins gets no pan on that
                        // axis.
                        if (rectF.width() <= getWidth() - CropMargins.horizontalMargin * 2) {
                            dx = 0;
                        }
                        if (rectF.height() <= getHeight() - CropMargins.verticalMargin * 2) {
                            dy = 0;
                        }
                        // At the left edge dragging right, or at the right edge dragging left,
                        // interception is handed back so the parent can take the gesture.
                        if (((rectF.left == 0) && (dx > 0))
                                || ((rectF.right == getWidth()) && (dx < 0))) {
                            if (null != parent) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        mScaleMatrix.postTranslate(dx, dy);
                        checkMatrixBounds();
                        setImageMatrix(mScaleMatrix);
                    }
                }
                mLastX = x;
                mLastY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lastPointerCount = 0;
                // On release below the minimum, an animation grows the image back to the minimum
                // about its own center.
                if (getScale() < mMinScale) {
                    RectF rect = getMatrixRectF();
                    if (rect != null) {
                        v.post(new ZoomAnimator(getScale(), mMinScale, rect.centerX(), rect.centerY()));
                        handled = true;
                    }
                }
                break;
        }

        // Detectors run after the manual pan so a pinch still gets every event, including the ones
        // that ended it.
        if (mScaleGestureDetector != null && mScaleGestureDetector.onTouchEvent(event)) {
            handled = true;
        }

        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            handled = true;
        }
        return handled;
    }

    /**
     * Reads the x scale entry; the matrix here only gets uniform scales and translations, so it is
     * the zoom level.
     */
    public final float getScale() {
        mScaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the registration in onAttachedToWindow so a detached view gets no layout
        // callbacks.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    private boolean hasDrawable() {
        return null != getDrawable();
    }

    @Override
    public void onGlobalLayout() {
        if (layouted) {
            adjustLayout();
            layouted = false;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * If the image is at least as wide as the view minus both margins, its edges are pulled back
     * to the margins; otherwise it is centered. With width 1000, margin 50 and an image spanning
     * 600..1800, deltaX = -550, so the left edge lands at 50. Height is handled the same way.
     */
    private void checkMatrixBounds() {
        int offsetX = (int) CropMargins.horizontalMargin;
        int offsetY = (int) CropMargins.verticalMargin;
        final RectF rect = getMatrixRectF();

        float deltaX = 0, deltaY = 0;
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        if (rect.width() >= viewWidth - 2 * offsetX) {
            if (rect.left > offsetX) {
                deltaX = -rect.left + offsetX;
            }
            if (rect.right < viewWidth - offsetX) {
                deltaX = viewWidth - offsetX - rect.right;
            }
        } else {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        }

        if (rect.height() >= viewHeight - 2 * offsetY) {
            if (rect.top > offsetY) {
                deltaY = -rect.top + offsetY;
            }
            if (rect.bottom < (viewHeight - offsetY)) {
                deltaY = (viewHeight - offsetY) - rect.bottom;
            }
        } else {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        }
        mScaleMatrix.postTranslate(deltaX, deltaY);
        mScaleMatrix.getValues(matrixValues);
    }

    public void adjustLayout() {
        // The matrix is reset before the size check, so a zero-sized view still loses its previous
        // transform.
        if (mBitmap == null) {
            return;
        }
        mScaleMatrix.reset();

        // Each margin is cast to int, then doubled by the shift, giving the total padding on that
        // axis.
        final int padX = (int) CropMargins.horizontalMargin << 1;
        final int padY = (int) CropMargins.verticalMargin << 1;
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        if ((viewWidth == 0) || (viewHeight == 0)) return;

        final int bmWidth = mBitmap.getWidth();
        final int bmHeight = mBitmap.getHeight();
        float scaleXY = DEFAULT_MIN_SCALE;
        // With view 1000x800 and margins 50/40 the space is 900x720; a 600x1200 bitmap takes this
        // branch, scaleXY = 900/600 = 1.5, and mid and max become 3.0 and 6.0.
        if ((bmWidth < (viewWidth - padX)) && (bmHeight > (viewHeight - padY))) {
            scaleXY = (float) (viewWidth - padX) / bmWidth;
            mMinScale = (float) (viewHeight - padY) / bmHeight;
        } else if ((bmHeight < (viewHeight - padY)) && (bmWidth > (viewWidth - padX))) {
            scaleXY = (float) (viewHeight - padY) / bmHeight;
            mMinScale = (float) (viewWidth - padX) / bmWidth;
        } else if ((bmWidth < (viewWidth - padX)) && (bmHeight < (viewHeight - padY))) {
            float scaleX = (float) (viewWidth - padX) / bmWidth;
            float scaleY = (float) (viewHeight - padY) / bmHeight;
            scaleXY = Math.max(scaleX, scaleY);
            mMinScale = Math.min(scaleX, scaleY);
        } else {
            float scaleX = (float) (viewWidth - padX) / bmWidth;
            float scaleY = (float) (viewHeight - padY) / bmHeight;
            mMinScale = Math.min(scaleX, scaleY);
        }

        mScale = scaleXY;
        if (mMinScaleEqualsOrigin) {
            mMinScale = scaleXY;
        }
        mMidScale = scaleXY * DEFAULT_MID_SCALE;
        mMaxScale = scaleXY * DEFAULT_MAX_SCALE;

        float scale = scaleXY;
        // The bitmap is first centered in the view, then scaled about the view center, so it stays
        // centered; in the example above cx = 200 and cy = -200.
        int cx = (viewWidth - bmWidth) / 2;
        int cy = (viewHeight - bmHeight) / 2;
        mScaleMatrix.postTranslate(cx, cy);
        mScaleMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        setImageMatrix(mScaleMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null or failed conversion leaves mBitmap null, and adjustLayout then does nothing.
        mBitmap = drawable2Bitmap(drawable);
        adjustLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.mBitmap = bm;
        adjustLayout();
    }

    private Bitmap drawable2Bitmap(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        try {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();

                // Drawables reporting no intrinsic size are drawn into a 100x100 bitmap.
                Bitmap bitmap =
                        Bitmap.createBitmap(
                                intrinsicWidth <= 0 ? 100 : intrinsicWidth,
                                intrinsicHeight <= 0 ? 100 : intrinsicHeight,
                                Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Euclidean move distance against the system touch slop: dx 3, dy 4 gives 5.
     */
    private boolean canDrag(float dx, float dy) {
        return Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
    }

    private boolean isScaling() {
        return mScaleGestureDetector.isInProgress();
    }

    private class ZoomAnimator implements Runnable {
        private final float pivotX;
        private final float pivotY;
        private final long startTime;
        private final float startScale;
        private final float endScale;

        public ZoomAnimator(final float startScale, final float endScale, float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.endScale = endScale;
        }

        @Override
        public void run() {
            float progress = getProgress();
            float newScale = startScale + (endScale - startScale) * progress;
            // Each frame converts the target absolute scale into a factor relative to the current
            // scale. With postScale, this lands on the interpolated value even after bounds
            // shifts. From 1.5 to 3.0 at half time the target is 2.25.
            float f = newScale / getScale();
            mScaleMatrix.postScale(f, f, pivotX, pivotY);
            checkMatrixBounds();
            setImageMatrix(mScaleMatrix);
            if (progress < 1f) {
                // schedule the next animation frame
                AnimationCompat.postOnAnimation(ZoomImageView.this, this);
            }
        }

        private float getProgress() {
            // Elapsed time over the duration, capped at 1 so the last frame hits endScale exactly
            // and stops rescheduling.
            float t = (System.currentTimeMillis() - startTime) * 1.0F / ZOOM_DURATION;
            t = Math.min(1f, t);
            t = sInterpolator.getInterpolation(t);
            return t;
        }
    }

    /**
     * Stored by setMode, which also re-fits the image.
     */
    public enum Mode {
        CROP,
        ZOOM
    }
}
