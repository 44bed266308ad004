/*
 * Shows a score as a row of five fixed-size star images. The stars are built once at construction
 * and kept in a list, and setScore later swaps each one between the full, empty and half
 * drawables.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;

import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import java.util.ArrayList;

import tb.ComponentRegistry;

/**
 * @description: 评分view
 */
public class LogisticDetailCardRatingBar extends LinearLayout {

    /**
     * Holds the star views in display order, so index i is the (i+1)th star from the left.
     */
    private ArrayList<ImageView> imageViewArrayList = new ArrayList<>();
    private static final int NUMBER = 5;

    static {
        ComponentRegistry.register(-901590669);
    }

    public LogisticDetailCardRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LogisticDetailCardRatingBar(Context context) {
        this(context, null);
    }

    public LogisticDetailCardRatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Each star is 10dp square, and every star after the first gets a 3dp left margin; all of them
     * start as full.
     */
    private void initView() {
        for (int i = 0; i < NUMBER; i++) {
            LayoutParams layoutParams = new LayoutParams(DensityUtil2.dip2px(getContext(), 10.0F), DensityUtil2.dip2px(getContext(), 10.0F));
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.logistic_detail_card_ratingbar_progress);
            if (i != 0) {
                layoutParams.leftMargin = DensityUtil2.dip2px(getContext(), 3.0F);
            }
            addView(imageView, layoutParams);
            imageViewArrayList.add(imageView);
        }
    }

    /**
     * Takes the integer part as the count of full stars, capped at five. For example, "3.6" gives
     * stars 0 to 2 full, stars 3 and 4 empty, and star 3 then becomes half; "7.2" caps at 5, so
     * all stars are full.
     */
    public void setScore(String score) {
        double scoreDouble = Double.parseDouble(score);
        int intScore = (int) scoreDouble;
        if (intScore > 5) {
            intScore = 5;
        }
        for (int i = 0; i < NUMBER; i++) {
            if (i < intScore) {
                imageViewArrayList.get(i).setImageResource(R.drawable.logistic_detail_card_ratingbar_progress);
            } else {
                imageViewArrayList.get(i).setImageResource(R.drawable.logistic_detail_card_ratingbar_background);
            }
        }
        // a fractional part shows as a half star after the full ones
        if (scoreDouble - intScore >= 0.00001 && intScore != 5) {
            // The intScore != 5 check keeps this index inside the five-element list, because at a
            // score of five or more there is no star left to make half.
            imageViewArrayList.get(intScore).setImageResource(R.drawable.logistic_detail_card_ratingbar_half);
        }
    }
}
