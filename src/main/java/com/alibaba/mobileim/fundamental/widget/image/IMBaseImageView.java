/*
 * ImageView whose behaviour comes from a list of features. At most one BaseImageLoadFeature loads
 * urls, and the other features join the layout, size, draw and touch passes according to the
 * callback interfaces they implement. Most loading setters forward to the load feature and do
 * nothing when there is none. A separate path loads a url through a volley ImageLoader, with its
 * own url, default and error images and request container. getImageUrl reports the load feature's
 * url when one exists and the volley url otherwise.
 */
package com.alibaba.mobileim.fundamental.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.android.volley.VolleyError;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.callback.InterceptOnDrawCallback;
import com.alibaba.mobileim.fundamental.widget.image.callback.LayoutCallback;
import com.alibaba.mobileim.fundamental.widget.image.callback.SizeChangeCallback;
import com.alibaba.mobileim.fundamental.widget.image.callback.TouchEventCallback;
import com.alibaba.mobileim.fundamental.widget.image.feature.AbsFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view made of features: one load feature that fetches the picture from a url, and extra
 * features (gray, round corners, touch zoom ...) that hook layout, size, draw and touch through
 * the callback interfaces they implement.
 */
public class IMBaseImageView extends ImageView {

    /**
     * Hooks run in list order; a load feature is appended when set, so it comes after features
     * added earlier.
     */
    private final List<AbsFeature<? super ImageView>> mFeatures = new ArrayList<AbsFeature<? super ImageView>>();

    /**
     * Also stored in mFeatures; this field lets loading calls reach it directly.
     */
    private BaseImageLoadFeature mImageLoadFeature;

    private boolean mRemoteUrlMode;

    // volley-style loading through setImageUrl(url, imageLoader)
    private boolean mEnable = true;
    private String mVolleyUrl;
    private int mDefaultImageId;
    private int mErrorImageId;
    private ImageLoader.ImageContainer mImageContainer;

    public IMBaseImageView(Context context) {
        this(context, null);
    }

    public IMBaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMBaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs, defStyle);
    }

    /**
     * Runs from the constructor, before the fields of a subclass are set. Hands the XML attributes
     * to every feature added so far.
     */
    protected void initAttr(Context context, AttributeSet attrs, int defStyle) {
        // Iterates over a copy, so a feature's constructor may add or remove features without
        // breaking the loop.
        for (AbsFeature<? super ImageView> feature : new ArrayList<AbsFeature<? super ImageView>>(mFeatures)) {
            feature.constructor(context, attrs, defStyle);
        }
    }

    /**
     * Chooses the load feature by number; subclasses know the numbers.
     */
    public void setLoadFeatureType(int loadFeature) {
    }

    /**
     * Replaces the load feature. The url of the old one is loaded by the new one.
     */
    public void setImageLoadFeature(BaseImageLoadFeature feature) {
        // The old feature is released, removed and unhooked before the swap, and its url is
        // carried over so a change of loader keeps the same picture. A null feature only removes
        // the current one.
        String url = null;
        if (mImageLoadFeature != null) {
            url = mImageLoadFeature.getImageUrl();
            mImageLoadFeature.release();
            mFeatures.remove(mImageLoadFeature);
            mImageLoadFeature.setHost(null);
        }
        mImageLoadFeature = feature;
        if (feature != null) {
            mFeatures.add(feature);
            feature.setHost(this);
            if (!TextUtils.isEmpty(url)) {
                feature.setImageUrl(url);
            }
        }
    }

    public BaseImageLoadFeature getImageLoadFeature() {
        return mImageLoadFeature;
    }

    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        // A feature already in the list (by equals) is refused with false.
        if (feature == null || mFeatures.contains(feature)) {
            return false;
        }
        // A load feature replaces the current one instead of joining alongside it, so addFeature
        // keeps at most one.
        if (feature instanceof BaseImageLoadFeature) {
            setImageLoadFeature((BaseImageLoadFeature) feature);
            return true;
        }
        mFeatures.add(feature);
        feature.setHost(this);
        invalidate();
        return true;
    }

    public AbsFeature<? super ImageView> findIMFeature(Class<?> featureClass) {
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            // Matches the exact class only, so a subclass of featureClass is not found.
            if (feature.getClass() == featureClass) {
                return feature;
            }
        }
        return null;
    }

    public boolean removeFeature(Class<?> featureClass) {
        AbsFeature<? super ImageView> feature = findIMFeature(featureClass);
        if (feature == null) {
            return false;
        }
        // Removing the load feature goes through setImageLoadFeature(null), so it is released and
        // mImageLoadFeature is cleared as well.
        if (feature == mImageLoadFeature) {
            setImageLoadFeature(null);
        } else {
            mFeatures.remove(feature);
            feature.setHost(null);
        }
        invalidate();
        return true;
    }

    /**
     * Loads the url through the load feature; false when there is none.
     */
    public boolean setIMImageUrl(String url) {
        if (mImageLoadFeature == null) {
            return false;
        }
        mImageLoadFeature.setImageUrl(url);
        return true;
    }

    public boolean setImageUrl(IMImageViewConfig config) {
        if (mImageLoadFeature == null || config == null) {
            return false;
        }
        mImageLoadFeature.setImageUrl(config);
        return true;
    }

    public String getImageUrl() {
        return mImageLoadFeature != null ? mImageLoadFeature.getImageUrl() : mVolleyUrl;
    }

    public void setSuccListener(BaseImageLoadFeature.LoadSuccListener listener) {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.setSuccessListener(listener);
        }
    }

    public void setFailListener(BaseImageLoadFeature.LoadFailListener listener) {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.setFailListener(listener);
        }
    }

    public void setProgressListener(BaseImageLoadFeature.LoadProgressListener listener) {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.setProgressListener(listener);
        }
    }

    public void setPlaceHoldImageResId(int resId) {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.setPlaceHoldImageResId(resId);
        }
    }

    public void setPlaceHoldDrawable(Drawable drawable) {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.setPlaceHoldDrawable(drawable);
        }
    }

    public void setIMDefaultImageResId(int resId) {
        setPlaceHoldImageResId(resId);
    }

    public void setIMErrorImageResId(int resId) {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.setErrorImageResId(resId);
        }
    }

    /**
     * True once the shown picture was set by the load feature from a url.
     */
    public void setRemoteUrlMode(boolean remoteUrlMode) {
        mRemoteUrlMode = remoteUrlMode;
    }

    public boolean isRemoteUrlMode() {
        return mRemoteUrlMode;
    }

    public void pause() {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.pause();
        }
    }

    public void resume() {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.resume();
        }
    }

    public void release() {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.release();
        }
    }

    public void restore() {
        if (mImageLoadFeature != null) {
            mImageLoadFeature.restore();
        }
    }

    // ---- volley-style loading ----

    /** With false, setImageUrl(url, imageLoader) loads nothing. */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** The default image of both ways of loading: volley and the load feature. */
    public void setDefaultImageResId(int defaultImage) {
        // Kept for the volley path and also passed to the load feature, if there is one.
        mDefaultImageId = defaultImage;
        setPlaceHoldImageResId(defaultImage);
    }

    /** The error image of both ways of loading: volley and the load feature. */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
        setIMErrorImageResId(errorImage);
    }

    /**
     * Loads the url through the given volley image loader: the default image shows until the
     * bitmap arrives, the error image when it fails.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // When disabled the call is ignored entirely, and mVolleyUrl and any running request stay
        // as they were.
        if (!mEnable) {
            return;
        }
        mVolleyUrl = url;
        // An empty url or a missing loader cancels any pending request and shows the default
        // image, or clears the image when no default is set.
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }
        // The same url as the running request does nothing. A different url cancels the old
        // request and shows the default image meanwhile.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(url)) {
                return;
            }
            mImageContainer.cancelRequest();
            setDefaultImageOrNull();
        }
        final String requestUrl = url;
        // The listener captures the url it was made for, so responses can be matched against the
        // newest request.
        mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A late answer for an earlier url is dropped, because mVolleyUrl holds only the
                // newest request.
                if (!requestUrl.equals(mVolleyUrl)) {
                    return;
                }
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Same stale-url check as for errors.
                if (!requestUrl.equals(mVolleyUrl)) {
                    return;
                }
                Bitmap bitmap = response.getBitmap();
                // A null bitmap, which volley delivers at once when the image is not cached, shows
                // the default image until the real response.
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else if (mDefaultImageId != 0) {
                    setImageResource(mDefaultImageId);
                }
            }
        }, getWidth(), getHeight());
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            // With no default set, the previous picture is cleared so a stale image is not left on
            // screen.
            setImageBitmap(null);
        }
    }

    // ---- feature hooks ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Features see the bounds both before and after the ImageView lays out.
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).beforeOnLayout(changed, left, top, right, bottom);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            if (feature instanceof SizeChangeCallback) {
                ((SizeChangeCallback) feature).beforeOnSizeChanged(w, h, oldw, oldh);
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            if (feature instanceof SizeChangeCallback) {
                ((SizeChangeCallback) feature).afterOnSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            // The first feature that returns true draws instead of the ImageView and ends the
            // pass, so later features are not asked.
            if (feature instanceof InterceptOnDrawCallback && ((InterceptOnDrawCallback) feature).interceptOnDraw(canvas)) {
                return;
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        for (AbsFeature<? super ImageView> feature : mFeatures) {
            if (feature instanceof TouchEventCallback) {
                // Every touch feature receives each event even after another has consumed it. The
                // ImageView's own handling runs only when none of them did.
                handled |= ((TouchEventCallback) feature).onTouchEvent(event);
            }
        }
        return handled || super.onTouchEvent(event);
    }
}
