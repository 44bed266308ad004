/*
 * Draws one grey dot per ViewPager page and a dark dot for the current page, which slides between
 * dots as the pager scrolls. setViewPager takes over the pager's page change listener, so any
 * other listener must be registered through setOnPageChangeListener, which receives every event
 * forwarded here. The page count comes from the pager's adapter at each measure and draw.
 */
package com.alibaba.mobileim.kit.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager下方的圆点页码指示：每页一个圆点，当前页实心高亮，滑动时跟随
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The radius is 3dp, which is 6 pixels at density 2.
		mRadius = 3 * density;
		mPaintPage.setColor(Color.LTGRAY);
		mPaintFill.setColor(Color.DKGRAY);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This replaces any listener already on the pager, and the pager must not be null.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Each dot is 2r wide with a 2r gap, so 3 pages at r = 6 need 36 + 24 + 1 = 61 pixels plus
		// padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * 2 * mRadius + 1);
		int height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = 4 * mRadius;
		float total = count * 2 * mRadius + (count - 1) * 2 * mRadius;
		// The row is centred on the full view width, and left is the first dot's centre; dot
		// centres are 4r apart.
		float left = (getWidth() - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintPage);
		}
		// The page offset (0 to 1) moves the filled dot part of the way to the next dot; page 1 at
		// offset 0.5 sits halfway between dots 1 and 2.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * step, cy, mRadius, mPaintFill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
