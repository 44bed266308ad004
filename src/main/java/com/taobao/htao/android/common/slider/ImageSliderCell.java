/*
 * A single slide view holding an image and an optional title, inflated from a layout. Its
 * ViewHolder binds one PosterSlideInfo to those two views, so a reused cell can be filled again
 * without looking up its views a second time.
 */
package com.taobao.htao.android.common.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;

public class ImageSliderCell extends FrameLayout {

    private static final String TAG = "ImageSliderCell";

    private ImageView mImageView;

    private TextView mTextView;

    public static class ViewHolder {

        public ImageView imageView;

        public TextView titleView;

        public void bindCellDataWith(PosterSlideInfo model) {
            // Loads the poster image, with a placeholder drawable used until or unless the image
            // loads.
            TImageLoader.displayImage(model.getImg(), imageView, false, true, R.drawable.common_no_pic_taobao);
            if (model.isShowTitle()) {
                titleView.setText(model.getText());
                titleView.setVisibility(View.VISIBLE);
            }else{
                // Hiding the title explicitly matters because a recycled cell may still show the
                // title from an earlier item.
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public ImageSliderCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.view_imageslider_pager_cell, this);

        mImageView = (ImageView) parentView.findViewById(R.id.iv_picture);
        mTextView = (TextView) parentView.findViewById(R.id.iv_title);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }
}
