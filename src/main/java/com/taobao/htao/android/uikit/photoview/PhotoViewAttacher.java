/*
 * Keeps one zoom matrix, made of a uniform scale plus a translation, on top of a fit-centre
 * matrix. Every gesture changes the zoom matrix, and apply() writes fit then zoom into the
 * ImageView. Touches go to the pinch detector first and then to the tap and drag detector. The
 * scale stays between 1 and 3 and is read back from the zoom matrix; dropping to 1 or below resets
 * it so the photo sits centred again. Taps are mapped through the rectangle the photo is drawn in.
 */
package com.taobao.htao.android.uikit.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms and pans the photo of an ImageView (pinch, drag, double tap between 1x and 3x) through its
 * image matrix, and tells an OnPhotoTapListener where on the photo a single tap fell.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Bounds of the zoom scale: 1 is the fitted photo and 3 is the deepest zoom from a pinch or a
     * double tap.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    /** Told of a single tap on the photo, at x and y as fractions (0..1) of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mSuppMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // Example: a photo drawn from x 100 to 500 and a tap at x 200 give (200 -
                        // 100) / 400 = 0.25.
                        mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the two bounds: above 1x it goes back to 1x, otherwise to 3x.
                // The factor is the target over the current scale, so it is 0.5 from 2x and 3 from
                // 1x.
                float scale = getScale() > MIN_SCALE ? MIN_SCALE : MAX_SCALE;
                zoom(scale / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging pans only while zoomed. dx and dy are the distance from the last point
                // to the new one, so they are negated to move the photo with the finger.
                if (getScale() > MIN_SCALE) {
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                    return true;
                }
                return false;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped before it becomes a factor. From 2.8x with a pinch of 1.2
                // the target is 3, so the factor is 3 / 2.8.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoom(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        // Returning true on the down event keeps the rest of the gesture coming to this listener,
        // even when neither detector used it.
        return handled || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** The scale of the zoom on top of the photo's fit. */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // The zoom matrix only ever gets uniform scales and translations, so its x scale is the
        // whole zoom.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        if (getScale() <= MIN_SCALE) {
            // This also clears the pan, so zooming back out leaves the photo centred rather than
            // shifted.
            mSuppMatrix.reset();
        }
        apply();
    }

    private void apply() {
        Matrix matrix = new Matrix(fitMatrix());
        // The fit is applied first and the zoom after it, so focus points and pans are in view
        // coordinates.
        matrix.postConcat(mSuppMatrix);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setImageMatrix(matrix);
    }

    /** Centres the photo inside the view, as FIT_CENTER does. */
    private Matrix fitMatrix() {
        Matrix matrix = new Matrix();
        Drawable d = mImageView.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }

    /** Where the photo is drawn in the view; the whole view for a photo with no size of its own. */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Once apply() has run, the view draws with its image matrix. Before that it still uses
        // its own scale type, so the rect is worked out the way apply() would build it.
        if (mImageView.getScaleType() == ImageView.ScaleType.MATRIX) {
            mImageView.getImageMatrix().mapRect(rect);
        } else {
            Matrix matrix = fitMatrix();
            matrix.postConcat(mSuppMatrix);
            matrix.mapRect(rect);
        }
        return rect;
    }
}
