/*
 * Lays out one circle ImageView per page in a horizontal row and marks the current page's circle
 * with the selected drawable. Either addChildViews overload creates the children. setSelectedView
 * then moves the mark by swapping drawables between the old and new child. currentIndex records
 * which child is marked, with -1 meaning none, and setSelectedView relies on it to know which
 * child to reset.
 */
package com.taobao.cun.homextend.view.viewpager.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.htao.android.R;

/**
 * Shows one circle image per page. The circle of the current page uses the
 * selected drawable, the others use the default drawable.
 */
public class CirclePageIndicator extends LinearLayout {
	/**
	 * -1 means no child is marked, so setSelectedView skips resetting an old child.
	 */
	private int currentIndex = -1;
	
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Only read as an int in the two-argument addChildViews, where it becomes a 9-pixel right
	 * margin after each circle.
	 */
	private float circleRadius = 9.0F;

	public CirclePageIndicator(Context context) {
		super(context);
		init();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CirclePageIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// In the layout editor preview, setup is skipped.
		if (isInEditMode()) {
			return;
		}

		getResources();

		setOrientation(HORIZONTAL);
	}

	/**
	 * Passing the already marked index does nothing. curIndex must be an existing child index,
	 * because the child found there is used without a null check.
	 */
	public void setSelectedView(int curIndex) {
		if (currentIndex != curIndex) {
			ImageView newCurImageView = (ImageView) getChildAt(curIndex);
			newCurImageView
					.setImageResource(R.drawable.cun_homepage_circle_selected);
			if (currentIndex != -1) {
				ImageView oldCurImageView = (ImageView) getChildAt(currentIndex);
				oldCurImageView
						.setImageResource(R.drawable.cun_homepage_circle_default);
			}
			
			currentIndex = curIndex;
		}
	}

	/**
	 * Adds plain circles with default layout params and leaves currentIndex unchanged.
	 */
	public void addChildViews(int count) {
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(R.drawable.cun_homepage_circle_default);
			addView(view);
		}
	}

	/**
	 * Each circle is a square whose side comes from ScreenTool.getPx with fallback 16. For
	 * example, count 3 with default index 1 marks only child 1 and sets currentIndex to 1. An
	 * index outside 0..count-1 marks nothing.
	 */
	public void addChildViews(int count, int defaultCurrentIndex) {
		int widthOrHeight = (int) circleRadius;
		int widthOrHeightWithMargin = ScreenTool.getPx(getContext(), "8ap", 16);
		for (int i = 0; i < count; i++) {
			ImageView view = new ImageView(getContext());
			if (i == defaultCurrentIndex) {
				view.setImageResource(R.drawable.cun_homepage_circle_selected);
				currentIndex = defaultCurrentIndex;
			} else {
				view.setImageResource(R.drawable.cun_homepage_circle_default);
			}
			LayoutParams params = new LayoutParams(
					widthOrHeightWithMargin, widthOrHeightWithMargin);
			params.rightMargin = widthOrHeight;
			addView(view, params);
		}
	}

}
