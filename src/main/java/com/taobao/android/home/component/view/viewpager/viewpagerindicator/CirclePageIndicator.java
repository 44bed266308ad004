/*
 * Shows a horizontal row of dot images in which at most one dot uses the selected drawable.
 * currentIndex holds the index of that child, and -1 means none is selected yet. The dots are
 * built by one of the addChildViews overloads. setSelectedView then moves the highlight from the
 * old dot to the new one and updates currentIndex.
 */
package com.taobao.android.home.component.view.viewpager.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.htao.android.R;

public class CirclePageIndicator extends LinearLayout {

    /**
     * Starts at -1 so the first setSelectedView call has no previous dot to reset.
     */
    private int currentIndex = -1;
    /**
     * Also used, cast to int, as the right margin in pixels between dots.
     */
    private float circleRadius = 9;

    public int getCurrentIndex() {
        return currentIndex;
    }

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
        // In the layout editor the method returns before setting the orientation.
        if (isInEditMode()) {
            return;
        }

        getResources();
        setOrientation(HORIZONTAL);
    }

    public void setSelectedView(int index) {
        // Repeating the current index does nothing. The index must name an existing child.
        if (currentIndex != index) {
            ImageView imageView = (ImageView) getChildAt(index);
            imageView.setImageResource(R.drawable.homepage_circle_selected);
            if (currentIndex != -1) {
                imageView = (ImageView) getChildAt(currentIndex);
                imageView.setImageResource(R.drawable.homepage_circle_default);
            }
            currentIndex = index;
        }
    }

    public void addChildViews(int itemSize) {
        // These dots get default layout params and leave currentIndex unchanged.
        for (int i = 0; i < itemSize; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.homepage_circle_default);
            addView(imageView);
        }
    }

    public void addChildViews(int itemSize, int defaultSelected) {
        int margin = (int) circleRadius;
        // Width and height are both taken from ScreenTool.getPx, so each dot is square.
        int width =  ScreenTool.getPx(getContext(),"8ap", 16);
        int height = width;
        for (int i = 0; i < itemSize; i++) {
            ImageView imageView = new ImageView(getContext());
            // If defaultSelected falls outside 0..itemSize-1, every dot stays default and
            // currentIndex keeps its old value.
            if (i == defaultSelected) {
                imageView.setImageResource(R.drawable.homepage_circle_selected);
                currentIndex = defaultSelected;
            } else {
                imageView.setImageResource(R.drawable.homepage_circle_default);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                    height);
            params.rightMargin = margin;
            // Children are appended, so calling this twice gives a second row of indices after the
            // first.
            addView(imageView, params);
        }
    }
}
