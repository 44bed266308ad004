package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.AbsFeature;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.features.ImageLoadFeature;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

/**
 * An image view that loads its picture from a url, showing a place-holder until it arrives and
 * an error image when it fails; listeners hear of the load's success or failure.
 */
public class TUrlImageView extends ImageView {

    private String imageUrl;
    private int placeHoldResId;
    private int errorResId;
    private boolean skipAutoSize;
    private com.taobao.tao.image.ImageStrategyConfig strategyConfig;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private boolean paused;
    private final java.util.List<AbsFeature<? super ImageView>> features = new java.util.ArrayList<AbsFeature<? super ImageView>>();
    private String pausedUrl;
    private boolean autoRelease;
    private boolean released;
    private Drawable placeHoldForeground;
    private final ImageLoadFeature imageLoad = new ImageLoadFeature(this);

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a behaviour (e.g. round corners) that works on this view; a feature is added once. */
    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        if (feature == null || features.contains(feature)) {
            return false;
        }
        feature.setHost(this);
        features.add(feature);
        return true;
    }

    /** This view's feature of that type, or null. */
    public AbsFeature findFeature(Class<?> type) {
        for (AbsFeature<? super ImageView> feature : features) {
            if (type.isInstance(feature)) {
                return feature;
            }
        }
        return null;
    }

    /** Holds back loading: a url set from now on loads at resume(), as a list that scrolls fast does. */
    public void pause() {
        paused = true;
    }

    /** Loads the url that was set while paused. */
    public void resume() {
        paused = false;
        if (pausedUrl != null) {
            String url = pausedUrl;
            pausedUrl = null;
            setImageUrl(url);
        }
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        if (paused) {
            pausedUrl = url;
            return;
        }
        if (url == null || url.length() == 0) {
            if (errorResId != 0) {
                setImageResource(errorResId);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        final IPhenixListener<SuccPhenixEvent> listener = succListener;
        final IPhenixListener<FailPhenixEvent> onFail = failListener;
        TImageLoader.displayImage(url, this, placeHoldResId != 0 ? placeHoldResId : errorResId, true, skipAutoSize,
                listener == null && onFail == null ? null : new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener == null) {
                            return;
                        }
                        SuccPhenixEvent event = new SuccPhenixEvent(null);
                        event.setUrl(imageUri);
                        event.setDrawable(loadedImage == null ? null : new BitmapDrawable(getResources(), loadedImage));
                        listener.onHappen(event);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (onFail == null) {
                            return;
                        }
                        FailPhenixEvent event = new FailPhenixEvent(null);
                        event.setUrl(imageUri);
                        onFail.onHappen(event);
                    }
                });
    }

    /** Loads the picture of the url set last again. */
    public void reload() {
        setImageUrl(imageUrl);
    }

    /** Told when a picture set by url has loaded; returns the view's loading. */
    public ImageLoadFeature succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return imageLoad;
    }

    /** Told when a picture set by url fails to load; returns the view's loading. */
    public ImageLoadFeature failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return imageLoad;
    }

    /** The same as setImageUrl: the picture is loaded off the main thread. */
    public void asyncSetImageUrl(String url) {
        setImageUrl(url);
    }

    /** The place-holder's cache key names a picture to show meanwhile; the loader here shows the place-hold image. */
    public void asyncSetImageUrl(String url, String cacheKey4PlaceHolder) {
        asyncSetImageUrl(url);
    }

    /** the view's image load feature */
    public ImageLoadFeature getmImageLoad() {
        return imageLoad;
    }

    /** The options of the load; the loader here takes none of them. */
    public void setImageUrl(String url, PhenixOptions options) {
        setImageUrl(url);
    }

    public void setImageUrl(String url, String cacheKey4PlaceHolder) {
        setImageUrl(url);
    }

    public void setImageUrl(String url, String cacheKey4PlaceHolder, PhenixOptions options) {
        setImageUrl(url);
    }

    /** The image strategy that the picture's url is chosen by. */
    public void setStrategyConfig(com.taobao.tao.image.ImageStrategyConfig config) {
        strategyConfig = config;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The url whose picture is loading or shown: the one set last. */
    public String getLoadingUrl() {
        return imageUrl;
    }

    /** Drawn over the view while it shows no picture (its url's picture not loaded yet, or none). */
    public void setPlaceHoldForeground(Drawable drawable) {
        placeHoldForeground = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (placeHoldForeground != null && getDrawable() == null) {
            placeHoldForeground.setBounds(0, 0, getWidth(), getHeight());
            placeHoldForeground.draw(canvas);
        }
    }

    public void setPlaceHoldImageResId(int resId) {
        placeHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    /** Loads the picture at its own size instead of one fitted to the view's width. */
    public void setSkipAutoSize(boolean skip) {
        skipAutoSize = skip;
    }

    /** Whether the picture is let go while the view is off the window, and loaded again when it is back. */
    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoRelease && imageUrl != null) {
            released = true;
            setImageDrawable(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (released) {
            released = false;
            setImageUrl(imageUrl);
        }
    }

    /** A ratio feature sets the height from the measured width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AbsFeature ratio = findFeature(com.taobao.uikit.feature.features.RatioFeature.class);
        if (ratio != null) {
            setMeasuredDimension(getMeasuredWidth(),
                    ((com.taobao.uikit.feature.features.RatioFeature) ratio).heightFor(getMeasuredWidth(), getMeasuredHeight()));
        }
    }
}
