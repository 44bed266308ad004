/*
 * All placement lives in one Matrix that maps the bitmap's pixels to view pixels. Drags post
 * translations, and the turn handle posts a scale and a rotation about the picture's centre. Every
 * draw and hit test maps the four bitmap corners through that matrix. A down picks the mode
 * (delete, turn, drag or none), and later moves act on that mode until up or cancel. A touch on
 * the body also makes the sticker editable; only setEditable turns editing off.
 */
package com.taobao.interact.publish.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker placed on an image, handled with one finger: dragged by its body; while editable, its
 * frame shows a delete handle at the top left and a handle at the bottom right that turns and
 * scales it about its centre. A touch outside the sticker is told to the region listener and left
 * to the views below.
 */
public class SinglePointTouchView extends View {

    public interface OnRegionDetectListener {
        void onRegionDetect();
    }

    public interface OnDeleteListener {
        void onDelete(View view);
    }

    /**
     * The gesture's mode, chosen on the down and kept until up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_TURN = 2;

    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels; a touch within 1.5 times this of a corner counts as on that handle.
     */
    private final float mHandleRadius;
    private Bitmap mBitmap;
    private boolean mEditable;
    private int mMode = MODE_NONE;
    /**
     * The last touch point, so that each move applies only the change since the one before.
     */
    private float mLastX;
    private float mLastY;
    private OnRegionDetectListener mOnRegionDetectListener;
    private OnDeleteListener mOnDeleteListener;

    public SinglePointTouchView(Context context) {
        super(context);
        mHandleRadius = 12 * context.getResources().getDisplayMetrics().density;
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Places the picture with its top left corner at the given point of this view. */
    public void setImageBitmap(Bitmap bitmap, Point leftTopCoordinate) {
        mBitmap = bitmap;
        // The reset drops any earlier drag, turn or scale; the new picture starts unscaled at the
        // given point.
        mMatrix.reset();
        mMatrix.postTranslate(leftTopCoordinate.x, leftTopCoordinate.y);
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    /** The picture's place in this view: its own pixels mapped by this matrix. */
    public Matrix getImageMatrix() {
        // A copy, so a caller that changes it does not move the sticker.
        return new Matrix(mMatrix);
    }

    /** Where the picture's top left corner is now. */
    public Point getLeftTopCoordinate() {
        float[] corners = corners();
        // After a turn this corner need not be the highest or leftmost point on screen; it is the
        // bitmap's own top left corner.
        return new Point(Math.round(corners[0]), Math.round(corners[1]));
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return mEditable;
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        mOnRegionDetectListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    /** The picture's corners in this view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // With no bitmap, all four corners map to the same point, the matrix's translation.
        float w = mBitmap == null ? 0 : mBitmap.getWidth();
        float h = mBitmap == null ? 0 : mBitmap.getHeight();
        // Order (0,0), (w,0), (w,h), (0,h); index 0 carries the delete handle and index 2 the turn
        // handle.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(points);
        return points;
    }

    private boolean nearCorner(float[] corners, int index, float x, float y) {
        // Example: at density 2 the radius is 24, so a touch within 36 pixels of the corner
        // counts.
        return Math.hypot(corners[index * 2] - x, corners[index * 2 + 1] - y) <= mHandleRadius * 1.5f;
    }

    private boolean onPicture(float[] corners, float x, float y) {
        // The picture may be turned, so the hit test uses the mapped four-sided shape rather than
        // an upright rectangle.
        Path path = new Path();
        path.moveTo(corners[0], corners[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(corners[i * 2], corners[i * 2 + 1]);
        }
        path.close();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        // Region.setPath needs a clip region; the path's bounds, rounded outward, keep all of the
        // shape.
        region.setPath(path, new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
        // The touch point is truncated to whole pixels before the test.
        return region.contains((int) x, (int) y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] corners = corners();
                // Delete is checked before anything else and ends the gesture at once; the
                // listener does the removal.
                if (mEditable && nearCorner(corners, 0, x, y)) {
                    mMode = MODE_NONE;
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(this);
                    }
                    return true;
                }
                if (mEditable && nearCorner(corners, 2, x, y)) {
                    // The turn handle is checked before the body because it sits on the body's
                    // corner.
                    mMode = MODE_TURN;
                } else if (onPicture(corners, x, y)) {
                    mMode = MODE_DRAG;
                    setEditable(true);
                } else {
                    mMode = MODE_NONE;
                    if (mOnRegionDetectListener != null) {
                        mOnRegionDetectListener.onRegionDetect();
                    }
                    // Returning false leaves this touch and the rest of its gesture to the views
                    // below.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == MODE_TURN) {
                    float[] corners = corners();
                    // The centre is the midpoint of the top-left to bottom-right diagonal, which
                    // holds for any turn or scale.
                    float cx = (corners[0] + corners[4]) / 2;
                    float cy = (corners[1] + corners[5]) / 2;
                    double before = Math.hypot(mLastX - cx, mLastY - cy);
                    double after = Math.hypot(x - cx, y - cy);
                    // A finger exactly on the centre would mean dividing by zero, so that move
                    // changes nothing.
                    if (before > 0 && after > 0) {
                        // The scale is the ratio of the finger's distances from the centre, and
                        // the turn is the change in its direction. Example: a finger moving from
                        // 100 px right of the centre to 200 px below it gives scale 2 and a 90
                        // degree turn.
                        float scale = (float) (after / before);
                        float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx));
                        // Both are about the same centre, so the centre stays in place while the
                        // picture grows and turns.
                        mMatrix.postScale(scale, scale, cx, cy);
                        mMatrix.postRotate(degrees, cx, cy);
                    }
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return mMode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
            default:
                // Other actions, such as a second finger, are claimed only while a gesture is
                // under way.
                return mMode != MODE_NONE;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        // The frame and handles show only while the sticker is editable.
        if (!mEditable) {
            return;
        }
        float[] corners = corners();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        // Each edge joins a corner to the next one, wrapping from the fourth back to the first.
        for (int i = 0; i < 4; i++) {
            int next = (i + 1) % 4;
            canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[next * 2], corners[next * 2 + 1], mFramePaint);
        }
        mFramePaint.setStyle(Paint.Style.FILL);
        // delete: a red handle with a white cross; turn and scale: a blue handle
        mFramePaint.setColor(Color.RED);
        canvas.drawCircle(corners[0], corners[1], mHandleRadius, mFramePaint);
        mFramePaint.setColor(Color.BLUE);
        canvas.drawCircle(corners[4], corners[5], mHandleRadius, mFramePaint);
        mFramePaint.setColor(Color.WHITE);
        float arm = mHandleRadius / 2;
        // Two diagonals reaching half the radius each way from the corner form the cross.
        canvas.drawLine(corners[0] - arm, corners[1] - arm, corners[0] + arm, corners[1] + arm, mFramePaint);
        canvas.drawLine(corners[0] - arm, corners[1] + arm, corners[0] + arm, corners[1] - arm, mFramePaint);
    }
}
