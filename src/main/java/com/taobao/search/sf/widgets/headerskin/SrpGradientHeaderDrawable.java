/*
 * Paints a header background in three layers: the list color over the whole bounds, the search bar
 * color over the top mFirstHeight pixels, and a gradient drawable over the next mTotalHeight
 * pixels. onBoundsChange sizes the bar rect and the gradient to the current width, so bounds must
 * be set before draw gives this layout.
 */
package com.taobao.search.sf.widgets.headerskin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.tao.util.SystemBarDecorator;

public class SrpGradientHeaderDrawable extends Drawable {
    private final int mBgColor;
    private final int mSearchBarColor;
    private final Drawable mHeaderGradient;

    private final int mFirstHeight;
    private final int mTotalHeight;

    private RectF mRect;

    public SrpGradientHeaderDrawable(Context context, boolean immersive) {
        mSearchBarColor = context.getResources().getColor(R.color.tbsearch_srp_header_color);
        mBgColor = context.getResources().getColor(R.color.tbsearch_srp_list_color);
        mHeaderGradient = context.getResources().getDrawable(R.drawable.tbsearch_srp_header_gradient_bg);

        int searchBarHeight = SearchDensityUtil.dip2px(48);
        // For example, if dip2px(48) is 144 and the status bar is 72, immersive mode gives 216 and
        // non-immersive gives 144.
        mFirstHeight = searchBarHeight + (immersive ? SystemBarDecorator.getStatusBarHeight(context) : 0);
        mRect = new RectF();
        // mPaint is declared below the constructor, but field initializers run before the
        // constructor body, so it already exists here.
        mPaint.setColor(mSearchBarColor);

        mTotalHeight = context.getResources().getDimensionPixelSize(R.dimen.tbsearch_srp_gradient_height);
    }

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha = 255;

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mHeaderGradient.setBounds(0, mFirstHeight, getBounds().right, mFirstHeight + mTotalHeight);
        mRect.set(0, 0, getBounds().right, mFirstHeight);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mPaint.setColor(mBgColor);
        // Scales each color's own alpha by the drawable alpha. A color alpha of 255 with
        // setAlpha(128) gives 255*128/255=128, and a color alpha of 128 with the same setting
        // gives 64.
        mPaint.setAlpha((mBgColor >>> 24) * mAlpha / 255);
        canvas.drawRect(getBounds(), mPaint);

        mPaint.setColor(mSearchBarColor);
        mPaint.setAlpha((mSearchBarColor >>> 24) * mAlpha / 255);
        canvas.drawRect(mRect, mPaint);
        // The gradient is drawn with the alpha passed to it in setAlpha, not with the formula
        // above.
        mHeaderGradient.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
        mHeaderGradient.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        mHeaderGradient.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Opacity comes from the gradient alone, not from the two painted colors.
        return mHeaderGradient.getOpacity();
    }
}
