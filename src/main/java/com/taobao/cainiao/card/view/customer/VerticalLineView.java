/*
 * Draws one vertical line, solid or dashed, in the horizontal centre of the view and across its
 * full height. Style, width, dash length, gap and colour are read from XML attributes when the
 * view is built, with lengths given in dp. Paints are built lazily and cached per style, and
 * setLineStyle switches which cached paint onDraw uses. onLayout records the bounds from which
 * onDraw works out where the line goes.
 */
package com.taobao.cainiao.card.view.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.tao.util.DensityUtil;

import tb.ComponentRegistry;

public class VerticalLineView extends View {
    //paint
    private Paint mSolidPaint;
    private Paint mDashPaint;
    /**
     * Paint used by onDraw. It is set only by handleTypedArray or setLineStyle, so it stays null
     * when the view is built without attributes.
     */
    private Paint mPaint;

    public static final int SOLID_LINE = 0;
    public static final int DASH_LINE = 1;

    private Context mContext;

    private Rect mRect;
    private int mLineStyle;
    private float mLineWidth;
    /**
     * Gap and dash lengths in dp, turned into pixels only when the dash paint is built.
     */
    private float mdashGap;
    private float mSolideHeight;


    private int mLineColor;

    static {
        ComponentRegistry.register(-396411577);
    }

    public VerticalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    /**
     * Values are read with getInt, so only whole numbers count, with defaults of 1 dp width, 1 dp
     * gap and 3 dp dash. Any style other than 0 is treated as dashed.
     */
    private void handleTypedArray(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VerticalLineView);

        mLineStyle = typedArray.getInt(R.styleable.VerticalLineView_line_style, 0);
        mLineWidth = typedArray.getInt(R.styleable.VerticalLineView_line_width, 1);
        mdashGap = typedArray.getInt(R.styleable.VerticalLineView_dash_gap, 1);
        mSolideHeight = typedArray.getInt(R.styleable.VerticalLineView_solider_height, 3);

        mLineColor = typedArray.getInt(R.styleable.VerticalLineView_logistic_detail_vertical_line_color, getResources().getColor(R.color.deep_line_color));
        //set paint
        setPaint(mLineStyle == SOLID_LINE ? SOLID_LINE : DASH_LINE);

        typedArray.recycle();
    }

    /**
     * Nothing is redrawn here; the chosen paint takes effect at the next draw.
     */
    public void setLineStyle(int lineStyle) {
        setPaint(lineStyle == SOLID_LINE ? SOLID_LINE : DASH_LINE);
    }

    public void setPaint(int lineStyle) {
        mPaint = (lineStyle == SOLID_LINE ? getSolidPaint() : getDashPaint());
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    private void init(AttributeSet attrs) {
        // Software rendering is turned on so that the dash path effect is applied when the line is
        // drawn.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        handleTypedArray(attrs);
        mRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These are bounds in the parent's coordinates; onDraw uses only their width and height.
        mRect.left = left;
        mRect.top = top;
        mRect.right = right;
        mRect.bottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, left 10 and right 14 give x = 2 in the view's own coordinates, and the line
        // runs from 0 down to bottom minus top.
        float x = (mRect.right - mRect.left) / 2.0f;
        //画线
        canvas.drawLine(x, 0f, x, mRect.bottom + 0f - mRect.top, mPaint);
    }

    /**
     * Colour and width are fixed when the paint is first built, so later changes to those fields
     * would not reach it.
     */
    private Paint getSolidPaint() {
        if (mSolidPaint == null) {
            mSolidPaint = new Paint();
            mSolidPaint.setColor(mLineColor);
            mSolidPaint.setStyle(Paint.Style.FILL);
            mSolidPaint.setStrokeWidth(DensityUtil.dip2px(mContext, mLineWidth));
            mSolidPaint.setAntiAlias(true);
        }
        return mSolidPaint;
    }

    private Paint getDashPaint() {
        if (mDashPaint == null) {
            mDashPaint = new Paint();
            mDashPaint.setColor(mLineColor);
            mDashPaint.setStyle(Paint.Style.FILL);
            mDashPaint.setStrokeWidth(DensityUtil.dip2px(mContext, mLineWidth));
            mDashPaint.setAntiAlias(true);
            // The intervals are the dash length and then the gap; the defaults give 3 dp on and 1
            // dp off.
            mDashPaint.setPathEffect(new DashPathEffect(new float[]{DensityUtil.dip2px(mContext, mSolideHeight), DensityUtil.dip2px(mContext, mdashGap)}, 0f));
        }
        return mDashPaint;
    }

}
