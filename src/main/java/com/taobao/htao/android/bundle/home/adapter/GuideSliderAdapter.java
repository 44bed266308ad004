/*
 * Supplies the guide pager with a fixed set of three pictures, one per page, in the order of
 * GUIDE_IMAGES. Each page is a fresh ImageView that is added to the container and returned as its
 * own key, and destroyItem removes that same view, so no view is reused between pages.
 */
package com.taobao.htao.android.bundle.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.htao.android.bundle.home.R;

/**
 * Pages of the user guide: one full screen picture each.
 */
public class GuideSliderAdapter extends PagerAdapter {

    private static final int[] GUIDE_IMAGES = {R.drawable.htao_guide_1, R.drawable.htao_guide_2, R.drawable.htao_guide_3};

    private Context context;

    public GuideSliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return GUIDE_IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(GUIDE_IMAGES[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
