package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Size;

import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.rxm.request.RequestContext;

/**
 * One image load: the listeners, then fetch() answers from the memory cache or hands the load
 * to the task dispatcher; a loaded image goes into the memory cache.
 */
public class PhenixCreator {

    private Object strategyInfo;
    private final Phenix mPhenix;
    private final UrlImageInfo mUrlImageInfo;
    private IPhenixListener<SuccPhenixEvent> mSuccessListener;
    private IPhenixListener<FailPhenixEvent> mFailureListener;
    private PhenixTicket mCurTicket;
    /** applied to a loaded drawable after it is cached (ProxySuccListener) */
    ITransformation transformation;
    private int mLimitWidth;
    private int mLimitHeight;
    private int mPlaceholderResId;
    private boolean mReleasableDrawable = true;
    private final java.util.Map<String, String> mLoaderExtras = new java.util.HashMap<>();

    PhenixCreator(Phenix phenix, UrlImageInfo urlImageInfo) {
        mPhenix = phenix;
        mUrlImageInfo = urlImageInfo;
        mCurTicket = new PhenixTicket(new RequestContext());
        mCurTicket.setUrl(urlImageInfo.getUrl());
    }

    /** memory cache key of an url: its cache key and size catalog */
    public static String UrlToKey(String url) {
        UrlImageInfo info = new UrlImageInfo(url);
        return info.getCacheKey() + info.getCacheCatalog();
    }

    public String url() {
        return mUrlImageInfo.getUrl();
    }

    public UrlImageInfo getUrlImageInfo() {
        return mUrlImageInfo;
    }

    /** no place holder image is loaded first */
    public UrlImageInfo getUrlInfo4PlaceHolder() {
        return null;
    }

    public boolean isFilledPlaceHolderWithMemCache() {
        return false;
    }

    public PhenixTicket getCurTicket() {
        return mCurTicket;
    }

    /** the size the bitmap is decoded to at most: the url's size, else the screen */
    public Size getMaxBitmapSize() {
        if (mLimitWidth > 0 && mLimitHeight > 0) {
            return new Size(mLimitWidth, mLimitHeight);
        }
        if (mUrlImageInfo.getWidth() > 0 && mUrlImageInfo.getHeight() > 0) {
            return new Size(mUrlImageInfo.getWidth(), mUrlImageInfo.getHeight());
        }
        DisplayMetrics dm = mPhenix.mContext.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    /** puts a loaded drawable into the memory cache under the given key */
    void SaveMCache(String key, BitmapDrawable drawable) {
        if (mPhenix.getMemCache() != null) {
            mPhenix.getMemCache().set(key, drawable);
        }
    }

    /** decodes the image at most at this size (the view is not read) */
    /** The image strategy (an ImageStrategyConfig) that the picture's url was chosen by. */
    public PhenixCreator setImageStrategyInfo(Object strategyInfo) {
        this.strategyInfo = strategyInfo;
        return this;
    }

    public Object getImageStrategyInfo() {
        return strategyInfo;
    }

    public PhenixCreator limitSize(android.view.View view, int width, int height) {
        mLimitWidth = width;
        mLimitHeight = height;
        return this;
    }

    /** limits the decoded size to the view's laid-out size */
    public PhenixCreator limitSize(android.view.View view) {
        return limitSize(view, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    /** the picture that into() shows in the view until the image arrives */
    public PhenixCreator placeholder(int resId) {
        mPlaceholderResId = resId;
        return this;
    }

    /** fetches the image and shows it in the view once it arrives (then the success listener runs) */
    public PhenixTicket into(final android.widget.ImageView view) {
        if (view != null && mPlaceholderResId != 0) {
            view.setImageResource(mPlaceholderResId);
        }
        final IPhenixListener<SuccPhenixEvent> listener = mSuccessListener;
        mSuccessListener = new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (view != null && event.getDrawable() != null) {
                    view.setImageDrawable(event.getDrawable());
                }
                return listener == null || listener.onHappen(event);
            }
        };
        return fetch();
    }

    /** whether the delivered drawable may be released when the memory cache drops it */
    public PhenixCreator releasableDrawable(boolean releasable) {
        mReleasableDrawable = releasable;
        return this;
    }

    /** an extra the loader sends with the request, e.g. the business code */
    public PhenixCreator addLoaderExtra(String key, String value) {
        mLoaderExtras.put(key, value);
        return this;
    }

    /** the effects (blur, rounded corners) applied in turn to the loaded picture, after it is cached */
    public PhenixCreator bitmapProcessors(final ITransformation... processors) {
        transformation = new ITransformation() {
            @Override
            public BitmapDrawable transform(BitmapDrawable drawable) {
                for (ITransformation processor : processors) {
                    drawable = processor.transform(drawable);
                }
                return drawable;
            }
        };
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        mSuccessListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        mFailureListener = listener;
        return this;
    }

    /** the success listener, after the final image is put into the memory cache */
    public IPhenixListener<SuccPhenixEvent> getSuccessListener() {
        return new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (!event.isIntermediate()) {
                    if (event.getDrawable() != null && mPhenix.getMemCache() != null) {
                        mPhenix.getMemCache().set(UrlToKey(url()), event.getDrawable());
                    }
                    mCurTicket.setDone(true);
                }
                if (transformation != null && event.getDrawable() != null) {
                    event.setDrawable(transformation.transform(event.getDrawable()));
                }
                return mSuccessListener == null || mSuccessListener.onHappen(event);
            }
        };
    }

    public IPhenixListener<FailPhenixEvent> getFailureListener() {
        return new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent event) {
                mCurTicket.setDone(true);
                return mFailureListener == null || mFailureListener.onHappen(event);
            }
        };
    }

    public PhenixTicket fetch() {
        BitmapDrawable cached = mPhenix.fetchMemCache(url());
        if (cached != null) {
            SuccPhenixEvent event = new SuccPhenixEvent(mCurTicket);
            event.setDrawable(cached);
            event.setImmediate(true);
            event.setFromMCache(true);
            event.setUrl(url());
            getSuccessListener().onHappen(event);
            return mCurTicket;
        }
        ITaskDispatcher dispatcher = mPhenix.getTaskDispatcher();
        if (dispatcher == null) {
            // Phenix.with(context) was never called: nothing can load
            FailPhenixEvent event = new FailPhenixEvent(mCurTicket);
            event.setUrl(url());
            getFailureListener().onHappen(event);
            return mCurTicket;
        }
        dispatcher.submit(this);
        return mCurTicket;
    }
}
