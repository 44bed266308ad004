/*
 * An image carousel that supplies BaseSliderView with a height and an adapter of ImageSliderCell
 * pages. The adapter maps each virtual pager position to a data index and reuses cached cells when
 * they are still available. Clicks and page selections are reported to an optional
 * SliderActionListener as data indices.
 */
package com.taobao.htao.android.common.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;

import java.lang.ref.WeakReference;

public class ImageSliderView extends BaseSliderView {

    private static final String TAG = "ImageSliderView";

    private SliderActionListener sliderActionListener;

    /**
     * Height as a fraction of screen width. A 1080-pixel-wide screen gives (int) 337.5 = 337
     * pixels.
     */
    public static final float POSTER_IMAGE_HDIVW = 0.3125f;

    /**
     * Field initialisers run after super() returns, so this callback already exists when the
     * constructors pass it to setmListener.
     */
    private PageSelectCallback listener = new PageSelectCallback() {

        @Override
        public void onPageSelectedCallback(int pos) {
            performPageSelectedCallback(pos);
        }
    };

    public ImageSliderView(Context context) {
        super(context);
        this.setmListener(listener);
    }

    public ImageSliderView(Context context, AttributeSet attr) {
        super(context, attr);
        this.setmListener(listener);
    }

    @Override
    public BaseSliderAdapter getSliderAdaptor() {
        return new ImageSliderViewAdapter(getContext());
    }

    @Override
    public int getCustomHeight() {
        return (int) (ScreenUtil.getDeviceWidthPixels(getContext()) * POSTER_IMAGE_HDIVW);
    }

    public void performPageSelectedCallback(int pos) {
        if (sliderActionListener != null) {
            // Reduces the virtual page to a data index. For example, page 42 with four items
            // reports 2.
            sliderActionListener.onCellShow(pos % mDataSource.size());
        }
    }

    private class ImageSliderViewAdapter extends BaseSliderAdapter {

        private Context mContext;

        public ImageSliderViewAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageSliderCell cell = null;

            // The cache holds weak references, so a cell may already have been collected. In that
            // case get() returns null and initCellView builds a fresh cell.
            if (mCachedItems.size() > 0) {
                WeakReference<Object> viewRef = mCachedItems.remove(0);
                if (viewRef != null) {
                    cell = (ImageSliderCell) viewRef.get();
                }
            }

            cell = initCellView(cell, position % mDataSource.size());
            container.addView(cell);
            return cell;
        }

        /**
         * New cells store a ViewHolder in their tag, and reused cells read it back. The click
         * listener is replaced on every bind so that it reports the data index this cell now
         * shows.
         */
        private ImageSliderCell initCellView(ImageSliderCell cachedCellView, final int position) {
            ImageSliderCell.ViewHolder viewHolder;
            if (cachedCellView == null) {
                cachedCellView = new ImageSliderCell(mContext);
                viewHolder = new ImageSliderCell.ViewHolder();
                viewHolder.imageView = cachedCellView.getImageView();
                viewHolder.titleView = cachedCellView.getTextView();
                cachedCellView.setTag(viewHolder);
            }
            else {
                viewHolder = (ImageSliderCell.ViewHolder) cachedCellView.getTag();
            }
            cachedCellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sliderActionListener != null) {
                        sliderActionListener.onCellClick(position);
                    }
                }
            });

            viewHolder.bindCellDataWith((PosterSlideInfo) mDataSource.get(position));
            return cachedCellView;
        }
    }

    public void setSliderActionListener(SliderActionListener sliderActionListener) {
        this.sliderActionListener = sliderActionListener;
    }
}
