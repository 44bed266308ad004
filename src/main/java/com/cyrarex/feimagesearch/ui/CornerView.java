package com.cyrarex.feimagesearch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The four corner marks over the picture while it is searched: the corners' points, x and y in turn,
 * as fractions of the view's size (the capture page's box, handed on as IrpPresenter.sCorner).
 */
public class CornerView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mCorner;

    public CornerView(Context context) {
        this(context, null);
    }

    public CornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(6f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setData(float[] corner) {
        mCorner = corner;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCorner == null) {
            return;
        }
        for (int i = 0; i + 1 < mCorner.length; i += 2) {
            canvas.drawPoint(mCorner[i] * getWidth(), mCorner[i + 1] * getHeight(), mPaint);
        }
    }
}
