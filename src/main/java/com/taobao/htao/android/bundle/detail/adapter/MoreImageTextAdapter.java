/*
 * Shows a list of description items in which every row is itself an ImageView. Only items of type
 * "img" load their URL; rows for other types are returned without binding. When an image finishes
 * loading, the row is resized to the screen width at the image's aspect ratio. If both of the
 * image's sides are under a fifth of the screen width, the row instead gets back the size the
 * layout inflated it with.
 */
package com.taobao.htao.android.bundle.detail.adapter;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.MobileDescItem;
import com.taobao.htao.android.common.imageloader.TImageLoader;

import java.util.List;

public class MoreImageTextAdapter extends BaseAdapter {

    private static final String TAG = "MoreImageTextAdapter";
    /**
     * The caller's list is kept by reference, so later changes to it show here once the adapter is
     * notified.
     */
    private final List<MobileDescItem> mData;
    private int imageWidth;
    private int layoutWidth;
    private int layoutHeight;

    public MoreImageTextAdapter (List<MobileDescItem> mImageTextData) {
        this.mData = mImageTextData;
        // The screen width in pixels is read once, at construction, and every scaled row takes
        // this width.
        imageWidth = ScreenUtil.getDeviceWidthPixels(TAF.application().getApplicationContext());
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MobileDescItem itemData = mData.get(position);
        View viewItem;
        if (convertView == null) {
            viewItem = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.detail_image_text_item, parent, false);
            // The layout's declared size is captured from each newly inflated row. It is restored
            // later for images too small to scale.
            layoutWidth = viewItem.getLayoutParams().width;
            layoutHeight = viewItem.getLayoutParams().height;
        } else {
            viewItem = convertView;
        }

        if (StringUtil.equals(itemData.getType(), "img")) {
            String imgUrl = itemData.getUrl();
            // A final reference to the row, so the load listener can resize it.
            final View loadedView = viewItem;

            TImageLoader.displayImage(imgUrl, (ImageView)viewItem, R.drawable.common_no_pic_taobao, true, true, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Height over width, times the screen width. With a 1080 px screen, a 750 by
                    // 1500 image gives a ratio of 2.0 and a row of 1080 by 2160.
                    float hdw = ((float)loadedImage.getHeight() / (float)loadedImage.getWidth());
                    int viewHeight = (int)(hdw * imageWidth);
                    TLog.i(TAG, "onLoadingComplete "+ loadedImage.getWidth()+" height "+loadedImage.getHeight());
                    TLog.i(TAG, "url "+imageUri+" getBitmap viewHeight "+viewHeight);
                    float widthSizeFactor = (float)loadedImage.getWidth() / imageWidth;
                    float heightSizeFactor = (float)loadedImage.getHeight() / imageWidth;

                    // A tiny image needs both factors under 0.2. For a 100 by 150 image on 1080
                    // px, the factors are 0.093 and 0.139, so the layout size is restored. A 100
                    // by 300 image has a height factor of 0.278, so it is scaled to 1080 by 3240.
                    if (!((heightSizeFactor < 0.2f) && (widthSizeFactor<0.2f))) {
                        loadedView.getLayoutParams().width = imageWidth;
                        loadedView.getLayoutParams().height = viewHeight;
                    } else {
                        loadedView.getLayoutParams().width = layoutWidth;
                        loadedView.getLayoutParams().height = layoutHeight;
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        return viewItem;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
