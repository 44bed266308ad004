/*
 * A full-screen black dialog whose only content is a ViewPager. setImageUrls installs a new
 * adapter that creates one TUrlImageView per page when the pager asks for it and removes that view
 * when the pager drops it. Each image fits inside the screen, and tapping any image dismisses the
 * dialog.
 */
package com.taobao.uikit.extend.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Shows pictures full screen, one a page to swipe through: links, or files by their path; a tap
 * closes it.
 */
public class ImageViewerDialog extends Dialog {
    private String[] mUrls = new String[0];
    private final ViewPager mPager;

    public ImageViewerDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mPager = new ViewPager(context);
        mPager.setBackgroundColor(Color.BLACK);
        setContentView(mPager);
    }

    public void setImageUrls(String[] urls) {
        // Null becomes an empty array, so getCount can read its length without a check. Each call
        // replaces the pager's adapter.
        mUrls = urls == null ? new String[0] : urls;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the view itself, because instantiateItem returns the image it
                // adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TUrlImageView image = new TUrlImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String url = mUrls[position];
                image.setImageUrl(url != null && url.startsWith("/") ? "file://" + url : url);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view, pairing with the addView in instantiateItem.
                container.removeView((View) object);
            }
        });
    }
}
