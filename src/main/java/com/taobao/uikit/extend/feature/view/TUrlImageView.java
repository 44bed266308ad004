package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.htao.android.common.imageloader.TImageLoader;

/**
 * An image view that loads its picture from a url, showing a place-holder until it arrives and
 * an error image when it fails.
 */
public class TUrlImageView extends ImageView {

    private String imageUrl;
    private int placeHoldResId;
    private int errorResId;
    private boolean skipAutoSize;
    private com.taobao.tao.image.ImageStrategyConfig strategyConfig;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (url == null || url.length() == 0) {
            if (errorResId != 0) {
                setImageResource(errorResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        TImageLoader.displayImage(url, this, placeHoldResId != 0 ? placeHoldResId : errorResId, true, skipAutoSize);
    }

    /** The same as setImageUrl: the picture is loaded off the main thread. */
    public void asyncSetImageUrl(String url) {
        setImageUrl(url);
    }

    /** The image strategy that the picture's url is chosen by. */
    public void setStrategyConfig(com.taobao.tao.image.ImageStrategyConfig config) {
        strategyConfig = config;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeHoldResId = resId;
    }

    /** Adds a behaviour (e.g. round corners) that works on this view. */
    public boolean addFeature(com.taobao.uikit.feature.features.AbsFeature<? super ImageView> feature) {
        if (feature == null) {
            return false;
        }
        feature.setHost(this);
        return true;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    /** Loads the picture at its own size instead of one fitted to the view's width. */
    public void setSkipAutoSize(boolean skip) {
        skipAutoSize = skip;
    }
}
