package com.alibaba.mobileim.fundamental.widget.image.feature.load;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.mobileim.fundamental.widget.image.feature.AbsFeature;

/**
 * The feature of an IMBaseImageView that loads its picture from a url. A host holds one at a time.
 */
public abstract class BaseImageLoadFeature extends AbsFeature<ImageView> {

    public interface LoadSuccListener {
        void onSuccess(ImageView bindView, String url, Drawable drawable, boolean fromCache, Object... extendArgs);
    }

    public interface LoadFailListener {
        void onFail(ImageView bindView, String url, int errorCode);
    }

    public interface LoadProgressListener {
        void onProgress(ImageView bindView, String url, int progress);
    }

    public abstract void setImageUrl(String url);

    public abstract void setImageUrl(IMImageViewConfig config);

    public abstract String getImageUrl();

    public abstract void setSuccessListener(LoadSuccListener listener);

    public abstract void setFailListener(LoadFailListener listener);

    public abstract void setProgressListener(LoadProgressListener listener);

    public abstract void setPlaceHoldImageResId(int resId);

    public abstract void setPlaceHoldDrawable(Drawable drawable);

    public abstract void setErrorImageResId(int resId);

    /** Shows the host again after release: the image is loaded again if needed. */
    public abstract void restore();

    /** The host is hidden or recycled: results of a running load are dropped. */
    public abstract void release();

    /** The host's list starts scrolling. */
    public abstract void pause();

    public abstract void pause(long startScrollTime);

    /** The host's list stopped scrolling. */
    public abstract void resume();
}
