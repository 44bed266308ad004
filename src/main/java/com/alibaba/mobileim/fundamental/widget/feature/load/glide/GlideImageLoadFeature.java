/*
 * Loads an image URL into a host ImageView through the loader that ImageLoaderHelper returns, and
 * reports the outcome to a success or failure listener. The setImageUrl methods first decide the
 * load state by comparing the new URL with the current one, then loadImageIfNecessary either
 * reports missing input as a failure, waits for a load already in progress, replays an earlier
 * success, or builds LoadParmas for the configured imageType and starts a load. The loader's
 * callbacks move the state forward only while it is still S_LOADING. pause and release mark the
 * view as hidden, and resume reloads only after a release.
 */
package com.alibaba.mobileim.fundamental.widget.feature.load.glide;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.image.IMBaseImageView;
import com.alibaba.mobileim.fundamental.widget.image.callback.LayoutCallback;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.ImageLoaderHelper;

import java.util.Arrays;

public class GlideImageLoadFeature extends BaseImageLoadFeature implements LayoutCallback {

    private static final String TAG = "GlideImageLoadFeature";

    /**
     * Load states kept in mState: S_INIT means not yet requested, S_DUPLICATE means the same URL
     * was set again after a success, S_RELEASE is set by release(), and the S_DONE values record
     * the outcome.
     */
    private static final int S_INIT = 0;

    private static final int S_DUPLICATE = 1;

    private static final int S_RELEASE = 2;

    private static final int S_LOADING = 3;

    private static final int S_DONE_SUC = 4;

    private static final int S_DONE_FAIL = 5;

    /**
     * Scroll values kept in mScrollState; they reuse 0 and 1 but are a separate scale from the
     * load states and are never compared with them.
     */
    private static final int S_SHOWING = 0;

    private static final int S_HIDING = 1;

    private String mUrl;

    /**
     * Advances S_INIT to S_LOADING to S_DONE_SUC or S_DONE_FAIL; setImageUrl can reset it to
     * S_INIT or S_DUPLICATE, and release() can set S_RELEASE at any point.
     */
    private int mState = S_INIT;

    private int mScrollState = S_SHOWING;

    /**
     * Outside listeners; each is called with the host and mUrl, not with the view and URL the
     * loader passes back.
     */
    LoadSuccListener mSuccListener;

    LoadFailListener mFailListener;

    /**
     * Supplies the source URL and imageType; a later setImageUrl(String) reuses this object, so
     * the earlier imageType stays in force.
     */
    private IMImageViewConfig mConfig;

    private Drawable mPlaceHoldDrawable;

    /**
     * Resource id placeholder; values of 0 or below count as unset in fillImageDrawable.
     */
    private int mPlaceHoldResourceId;

    private int mErrorImageId;

    /**
     * A URL set before a host was attached gets loaded here, since loadImageIfNecessary cannot
     * start a load without a host.
     */
    @Override
    public void setHost(ImageView host) {
        super.setHost(host);
        if (!TextUtils.isEmpty(mUrl)) {
            loadImageIfNecessary(false);
        }
    }

    /**
     * Chooses one of four outcomes from the host, config, URL and mState. It only fetches when
     * mState is S_INIT, S_RELEASE or S_DONE_FAIL.
     */
    private boolean loadImageIfNecessary(final boolean isInLayoutPass) {
        boolean complete = false;
        // Missing input counts as a failure with error code -1. The placeholder is filled only in
        // the S_INIT state, and the fail listener still runs when the host is null.
        if (getHost() == null || mConfig == null || TextUtils.isEmpty(mUrl)) {
            if (mState == S_INIT) {
                fillImageDrawable(null, false);
            }
            if (mFailListener != null) {
                mFailListener.onFail(getHost(), mUrl, -1);
            }
        } else if (mState == S_LOADING) {
            // loading
        } else if (mState == S_DONE_SUC || mState == S_DUPLICATE) {
            // Replays the earlier result without fetching, passing the drawable the host already
            // shows and fromCache set to true.
            if (mSuccListener != null) {
                mSuccListener.onSuccess(getHost(), mUrl, getHost().getDrawable(), true);
            }
        } else {
            // A finishing or destroyed Activity returns before mState changes, so a later call can
            // still retry. isDestroyed only exists from API 17, which is why the version check
            // sits in front of it.
            Context context = getHost().getContext();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed())) {
                    return complete;
                }
            }
            // Set before the loader is called so that a callback the loader fires synchronously
            // still passes its S_LOADING check.
            mState = S_LOADING;
            // With no loader registered the load fails at once and the state becomes S_DONE_FAIL.
            if (ImageLoaderHelper.getImageLoader() == null) {
                mState = S_DONE_FAIL;
                if (mFailListener != null) {
                    mFailListener.onFail(getHost(), mUrl, -1);
                }
            } else {
                // image types: 2 gif, 1 bitmap, 0 unknown, 4 file
                if (mConfig.imageType == 2) {
                    WxLog.i(TAG, "GlideImageLoadFeature start to load gif url=" + mUrl);
                    // All four branches fill LoadParmas in the same way; they differ only in the
                    // log text and in what the success callback forwards.
                    IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
                    parmas.object = mConfig;
                    parmas.url = mUrl;
                    parmas.defaultId = mPlaceHoldResourceId;
                    parmas.errorId = mErrorImageId;
                    parmas.defaultDrawable = mPlaceHoldDrawable;
                    // The gif path forwards a null drawable to mSuccListener instead of the loaded
                    // one.
                    parmas.succListener = new LoadSuccListener() {

                        @Override
                        public void onSuccess(ImageView iv, String url, Drawable drawable, boolean fromeCache, Object... objects) {
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            // Reached after release() or another state change, this check makes
                            // the callback do nothing, so a released view reports no outcome.
                            if (mState == S_LOADING) {
                                mState = S_DONE_SUC;
                                if (mSuccListener != null) {
                                    mSuccListener.onSuccess(getHost(), mUrl, null, fromeCache);
                                }
                            }
                        }


                    };
                    parmas.failListener = new LoadFailListener() {

                        @Override
                        public void onFail(ImageView iv, String url, int errorId) {
                            WxLog.i(TAG, "load gif fail:" + url);
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            if (mState == S_LOADING) {
                                mState = S_DONE_FAIL;
                                if (mFailListener != null) {
                                    mFailListener.onFail(getHost(), mUrl, -1);
                                }
                            }
                        }
                    };
                    // Passes the host as the target view, so the loader itself places the image;
                    // this class only tracks state and notifies listeners.
                    ImageLoaderHelper.getImageLoader().load(getHost(), mUrl, parmas);
                } else if (mConfig.imageType == 1) {
                    WxLog.i(TAG, "GlideImageLoadFeature start to load bitmap url=" + mUrl);
                    IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
                    parmas.object = mConfig;
                    parmas.url = mUrl;
                    parmas.defaultId = mPlaceHoldResourceId;
                    parmas.errorId = mErrorImageId;
                    parmas.defaultDrawable = mPlaceHoldDrawable;
                    // Only the bitmap path (imageType 1) forwards the drawable the loader
                    // delivered.
                    parmas.succListener = new LoadSuccListener() {

                        @Override
                        public void onSuccess(ImageView iv, String url, Drawable drawable, boolean fromeCache, Object... objects) {
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            if (mState == S_LOADING) {
                                mState = S_DONE_SUC;
                                if (mSuccListener != null) {
                                    mSuccListener.onSuccess(getHost(), mUrl, drawable, fromeCache);
                                }
                            }
                        }


                    };
                    parmas.failListener = new LoadFailListener() {

                        @Override
                        public void onFail(ImageView iv, String url, int errorId) {
                            WxLog.i(TAG, "load gif fail:" + url);
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            if (mState == S_LOADING) {
                                mState = S_DONE_FAIL;
                                if (mFailListener != null) {
                                    mFailListener.onFail(getHost(), mUrl, -1);
                                }
                            }
                        }
                    };
                    ImageLoaderHelper.getImageLoader().load(getHost(), mUrl, parmas);
                } else if (mConfig.imageType == 0) {
                    WxLog.i(TAG, "GlideImageLoadFeature start to load unkown url=" + mUrl);
                    IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
                    parmas.object = mConfig;
                    parmas.url = mUrl;
                    parmas.defaultId = mPlaceHoldResourceId;
                    parmas.errorId = mErrorImageId;
                    parmas.defaultDrawable = mPlaceHoldDrawable;
                    // The unknown-type path (imageType 0) behaves like the gif path and forwards a
                    // null drawable.
                    parmas.succListener = new LoadSuccListener() {

                        @Override
                        public void onSuccess(ImageView iv, String url, Drawable drawable, boolean fromeCache, Object... objects) {
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            if (mState == S_LOADING) {
                                mState = S_DONE_SUC;
                                if (mSuccListener != null) {
                                    mSuccListener.onSuccess(getHost(), mUrl, null, fromeCache);
                                }
                            }
                        }


                    };
                    parmas.failListener = new LoadFailListener() {

                        @Override
                        public void onFail(ImageView iv, String url, int errorId) {
                            WxLog.i(TAG, "load gif fail:" + url);
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            if (mState == S_LOADING) {
                                mState = S_DONE_FAIL;
                                if (mFailListener != null) {
                                    mFailListener.onFail(getHost(), mUrl, -1);
                                }
                            }
                        }
                    };
                    ImageLoaderHelper.getImageLoader().load(getHost(), mUrl, parmas);
                } else if (mConfig.imageType == 4) {
                    WxLog.i(TAG, "GlideImageLoadFeature start to load file url=" + mUrl);
                    IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
                    parmas.object = mConfig;
                    parmas.url = mUrl;
                    parmas.defaultId = mPlaceHoldResourceId;
                    parmas.errorId = mErrorImageId;
                    parmas.defaultDrawable = mPlaceHoldDrawable;
                    // The file path passes the loader's first extra argument on to mSuccListener,
                    // so the loader must supply at least one.
                    parmas.succListener = new LoadSuccListener() {

                        @Override
                        public void onSuccess(ImageView iv, String url, Drawable drawable, boolean fromeCache, Object... objects) {
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            if (mState == S_LOADING) {
                                mState = S_DONE_SUC;
                                if (mSuccListener != null) {
                                    mSuccListener.onSuccess(getHost(), mUrl, null, fromeCache, objects[0]);
                                }
                            }
                        }


                    };
                    parmas.failListener = new LoadFailListener() {

                        @Override
                        public void onFail(ImageView iv, String url, int errorId) {
                            WxLog.i(TAG, "load gif fail:" + url);
                            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
                            if (mState == S_LOADING) {
                                mState = S_DONE_FAIL;
                                if (mFailListener != null) {
                                    mFailListener.onFail(getHost(), mUrl, -1);
                                }
                            }
                        }
                    };
                    ImageLoaderHelper.getImageLoader().load(getHost(), mUrl, parmas);
                }

            }
        }
        return complete;
    }

    @Override
    public void beforeOnLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void afterOnLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    public void setImageUrl(String url) {
        setImageUrlInner(url);
    }

    /**
     * Creates the config on first use and then changes only its source URL. Routing through the
     * public setImageUrl(config) makes the duplicate-URL check run.
     */
    private void setImageUrlInner(String url) {
        if (mConfig == null) {
            mConfig = new IMImageViewConfig(url);
        }
        mConfig.mSourceUrl = url;
        setImageUrl(mConfig);
    }

    /**
     * Skips the state comparison and loads using whatever mState already holds; a null config is
     * stored but leaves mUrl as it was and starts nothing.
     */
    private void setImageUrlInner(IMImageViewConfig config) {
        mConfig = config;
        if (config != null) {
            mUrl = mConfig.mSourceUrl;
            loadImageIfNecessary(false);
        }
    }

    @Override
    public String getImageUrl() {
        return mUrl;
    }

    @Override
    public void setImageUrl(IMImageViewConfig urlwrapper) {
        // A repeat of the current URL while loading keeps S_LOADING; once loaded it becomes
        // S_DUPLICATE. Neither is fetched again. imageType 4 (file) is always reloaded. Any other
        // request resets to S_INIT.
        if (mState == S_LOADING && !TextUtils.isEmpty(mUrl) && mUrl.equals(urlwrapper.mSourceUrl)
                && urlwrapper.imageType != 4) {
            // the in-flight load reports the result
        } else if ((mState == S_DONE_SUC || mState == S_DUPLICATE) && !TextUtils.isEmpty(mUrl) && mUrl.equals(urlwrapper.mSourceUrl)
                && urlwrapper.imageType != 4) {
            // Example: with "a" already at S_DONE_SUC, setting "a" again with imageType 1 gives
            // S_DUPLICATE, and loadImageIfNecessary then replays success without a fetch. With
            // imageType 4 it gives S_INIT and fetches again.
            mState = S_DUPLICATE;
        } else {
            // A different URL, an empty current URL, a file-type request, or any failed or
            // released state leads to a fresh load.
            mState = S_INIT;
        }
        setImageUrlInner(urlwrapper);
    }

    @Override
    public void setSuccessListener(LoadSuccListener listener) {
        mSuccListener = listener;
    }

    @Override
    public void setFailListener(LoadFailListener listener) {
        mFailListener = listener;
    }

    @Override
    public void setProgressListener(LoadProgressListener listener) {

    }

    @Override
    public void setPlaceHoldImageResId(int resId) {
        mPlaceHoldResourceId = resId;
    }

    @Override
    public void setPlaceHoldDrawable(Drawable drawable) {
        mPlaceHoldDrawable = drawable;
        // Clearing the resource id means fillImageDrawable in the error case falls through to this
        // drawable when no error image is set.
        mPlaceHoldResourceId = 0;
    }

    @Override
    public void setErrorImageResId(int resId) {
        mErrorImageId = resId;
    }

    /**
     * Goes through the inner config path, which skips the state comparison. After release() the
     * state is still S_RELEASE, so loadImageIfNecessary fetches again.
     */
    @Override
    public void restore() {
        mScrollState = S_SHOWING;
        if (mConfig != null) {
            setImageUrlInner(mConfig);
        } else {
            setImageUrlInner(mUrl);
        }
    }

    @Override
    public void release() {
        // No loader request is cancelled here; S_RELEASE only makes late callbacks do nothing and
        // lets resume() reload.
        mScrollState = S_HIDING;
        if (mState != S_RELEASE) {
            mState = S_RELEASE;
        }
    }

    /**
     * True from pause() or release() until resume() or restore().
     */
    public boolean isScroll() {
        return mScrollState != S_SHOWING;
    }

    @Override
    public void pause() {
        // Changes only the scroll state; a load already in progress carries on and its callbacks
        // still act on it.
        mScrollState = S_HIDING;
    }

    @Override
    public void pause(long startScrollTime) {

    }

    @Override
    public void resume() {
        // Only a released view reloads. A view paused while loading just becomes visible again,
        // and its pending callback finishes the work.
        if (mScrollState != S_SHOWING) {
            mScrollState = S_SHOWING;
            if (mState == S_DONE_SUC) {
                // do nothing
            } else if (mState == S_RELEASE) {
                loadImageIfNecessary(false);
            }
        }
    }

    /**
     * A non-null drawable is always shown first. Otherwise the error case clears the image and
     * tries the error resource, then the placeholder resource, then the placeholder drawable; the
     * normal case prefers the placeholder drawable over its resource id.
     */
    public void fillImageDrawable(Drawable resourceDrawable, boolean isError) {
        if (resourceDrawable != null) {
            setImageDrawableInner(resourceDrawable);
        } else {
            if (isError) {
                setImageDrawableInner(null);
                if (mErrorImageId > 0) {
                    setImageResourceInner(mErrorImageId);
                } else if (mPlaceHoldResourceId > 0) {
                    setImageResourceInner(mPlaceHoldResourceId);
                } else if (mPlaceHoldDrawable != null) {
                    setImageDrawableInner(mPlaceHoldDrawable);
                }
            } else {
                if (mPlaceHoldDrawable != null) {
                    setImageDrawableInner(mPlaceHoldDrawable);
                } else {
                    if (mPlaceHoldResourceId > 0) {
                        setImageResourceInner(mPlaceHoldResourceId);
                    }
                }
            }
        }
        if (getHost() != null) {
            ((IMBaseImageView) getHost()).setRemoteUrlMode(true);
        }
    }

    /**
     * setBackground exists only from API 16; older versions use the deprecated
     * setBackgroundDrawable.
     */
    private void setBackgroundInner(Drawable drawable) {
        if (getHost() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getHost().setBackground(drawable);
            } else {
                getHost().setBackgroundDrawable(drawable);
            }
        }
    }

    private void setBackgroundResourceInner(int resid) {
        if (getHost() != null) {
            getHost().setBackgroundResource(resid);
        }
    }

    /**
     * Image setters that do nothing when no host is attached, so fillImageDrawable can be called
     * before setHost.
     */
    private void setImageDrawableInner(Drawable d) {
        if (getHost() != null) {
            getHost().setImageDrawable(d);
        }
    }

    private void setImageResourceInner(int rid) {
        if (getHost() != null) {
            getHost().setImageResource(rid);
        }
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        // Uses the XML src drawable as the placeholder drawable, leaving the resource id
        // placeholder at 0.
        if (attrs != null) {
            int[] attrArray = new int[]
            {
            android.R.attr.src, android.R.attr.background
            };

            TypedArray a = context.obtainStyledAttributes(attrs, attrArray);
            mPlaceHoldDrawable = a.getDrawable((Arrays.binarySearch(attrArray, android.R.attr.src)));
            // Gives the TypedArray back to the framework once the drawable has been read.
            a.recycle();
        }
    }

}
