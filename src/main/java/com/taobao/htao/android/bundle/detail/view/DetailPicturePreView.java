/*
 * An image BaseSliderView whose height is a fixed fraction of the screen width and whose pages
 * come from a private adapter that builds ImageSliderCell views. Both constructors register a
 * PageSelectCallback that forwards the selected position to performPageSelectedCallback, which
 * maps it into mDataSource. The adapter reuses cells from mCachedItems when it can, binds each
 * cell to a PosterSlideInfo and adds it to the container.
 */
package com.taobao.htao.android.bundle.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alibaba.taffy.core.util.lang.ScreenUtil;
import com.taobao.htao.android.common.model.slider.PosterSlideInfo;
import com.taobao.htao.android.common.slider.BaseSliderAdapter;
import com.taobao.htao.android.common.slider.BaseSliderView;
import com.taobao.htao.android.common.slider.ImageSliderCell;
import com.taobao.htao.android.common.slider.PageSelectCallback;

import java.lang.ref.WeakReference;

public class DetailPicturePreView extends BaseSliderView {
    private static final String TAG = "ImageSliderView";
    /**
     * Created by a field initializer, so it already exists when either constructor body passes it
     * to setmListener.
     */
    private PageSelectCallback listener = new PageSelectCallback() {
        @Override
        public void onPageSelectedCallback(int positoin) {
            performPageSelectedCallback(positoin);
        }
    };

    public DetailPicturePreView(Context context) {
        super(context);
        setmListener(listener);
    }

    public DetailPicturePreView(Context context, AttributeSet attr) {
        super(context, attr);
        setmListener(listener);
    }

    @Override
    public BaseSliderAdapter getSliderAdaptor() {
        return new ImageSliderViewAdapter(getContext());
    }

    /**
     * Height over width is 300/960. On a 1080-pixel-wide screen, getCustomHeight gives 1080 *
     * 0.3125 = 337.5, which the int cast truncates to 337 pixels.
     */
    public static final float POSTER_IMAGE_HDIVW = 300f / 960f;

    @Override
    public int getCustomHeight() {
        return (int) (ScreenUtil.getDeviceWidthPixels(getContext()) * POSTER_IMAGE_HDIVW);
    }

    public void performPageSelectedCallback(final int pos) {
        // Math.abs followed by modulo folds a position, including a negative one, into the data
        // source range; for example, 7 with 5 items gives 2. An empty data source makes the modulo
        // throw ArithmeticException.
        int position = Math.abs(pos) % mDataSource.size();
        final PosterSlideInfo posterSlideInfo = (PosterSlideInfo) mDataSource.get(position);
    }


    private static class ImageSliderViewAdapter extends BaseSliderAdapter {
        private Context mContext;

        public ImageSliderViewAdapter(Context context) {
            this.mContext = context;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageSliderCell imageSliderCell = null;
            // Takes the first cached reference if there is one. If that reference has been
            // cleared, imageSliderCell stays null and initCellView creates a new cell.
            if (mCachedItems.size() > 0) {
                WeakReference<Object> refView = mCachedItems.remove(0);
                if (refView != null) {
                    imageSliderCell = (ImageSliderCell) refView.get();
                }
            }
            // Taking the position modulo the data size makes positions beyond the list wrap back
            // onto it.
            imageSliderCell = initCellView(imageSliderCell, position % mDataSource.size());
            container.addView(imageSliderCell);
            return imageSliderCell;
        }

        private ImageSliderCell initCellView(ImageSliderCell view, int position) {
            ImageSliderCell.ViewHolder vH = null;
            // A new cell gets a ViewHolder stored as its tag. A reused cell must already carry
            // one, which it does when this method built it.
            if (view == null) {
                view = new ImageSliderCell(mContext);
                vH = new ImageSliderCell.ViewHolder();
                vH.imageView = view.getImageView();
                vH.titleView = view.getTextView();
                view.setTag(vH);
            } else {
                vH = (ImageSliderCell.ViewHolder) view.getTag();
            }
            vH.bindCellDataWith((PosterSlideInfo) mDataSource.get(position));
            return view;
        }
    }
}
