/*
 * Loads an image into a host ImageView through the shared HighDefinitionImageLoader, then picks a
 * display path when the loader reports back through onLoadImage. setImageUrl stores the config and
 * URL, and loadImageIfNecessary binds a request and moves mState to S_LOADING. Loader callbacks
 * and image-loader listeners then move it to S_DONE_SUC or S_DONE_FAIL and notify the registered
 * success, failure or progress listener. The listener callbacks, onLoadGif and notifyError first
 * check that mState is still S_LOADING, so results that arrive after release or after a new URL
 * are dropped. pause, release and resume drive mScrollState and S_RELEASE so that a released view
 * binds again when it resumes.
 */
package com.alibaba.mobileim.fundamental.widget.feature.load.bigimage;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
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
import com.alibaba.mobileim.fundamental.widget.image.feature.load.bigimage.HighDefinitionInnerData;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.ImageLoaderHelper;
import com.alibaba.mobileim.kit.chat.view.ILoadBigImageView;
import com.alibaba.mobileim.kit.imageviewer.HighDefinitionImageLoader;

import java.io.File;
import java.util.Arrays;

/**
 * Builds on IntensifyImageLoadFeature, which supplies mDelegate, mScroller, isBigImage and
 * initialize for the zoomable large-image path, and receives the loader's callbacks as an
 * ILoadBigImageView.
 */
public class HighDefinitionImageLoadFeature extends IntensifyImageLoadFeature implements LayoutCallback, ILoadBigImageView {

    private final static String TAG = "HighDefinitionImageLoadFeature";

    /**
     * Load states held in mState; S_HIDING is never assigned by name in this class.
     */
    private final static int S_SHOWING = 0;
    private final static int S_HIDING = 1;
    private final static int S_RELEASE = 2;
    private final static int S_LOADING = 3;
    private final static int S_DONE_SUC = 4;
    private final static int S_DONE_FAIL = 5;
    /**
     * Has the same value as S_HIDING, so any comparison against one also matches the other.
     */
    private final static int S_DUPLICATE = 1;
    /**
     * Starts as S_SHOWING, so a load attempted with no URL fills the placeholder.
     */
    private int mState = S_SHOWING;
    /**
     * 0 means active and any other value means paused or released; resume only acts when this is
     * nonzero.
     */
    private int mScrollState = 0;
    private BaseImageLoadFeature.LoadProgressListener mProgressListener;
    /**
     * Handle returned by bind for the current request.
     */
    private HighDefinitionImageLoader.ImageRequest imageRequest;
    private BaseImageLoadFeature.LoadSuccListener mSuccListener;
    private BaseImageLoadFeature.LoadFailListener mFailListener;
    private Drawable mPlaceHoldDrawable;
    private IMImageViewConfig mConfig;
    private int mPlaceHoldResourceId;
    private int mErrorImageId;
    private String mUrl;
    /**
     * One loader instance shared by every feature instance.
     */
    private static HighDefinitionImageLoader highDefinitionImageLoader = HighDefinitionImageLoader.getInstance();
    @Override
    public void beforeOnLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public void afterOnLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * A URL set before the host was attached starts loading once the host arrives.
     */
    public void setHost(ImageView host) {
        super.setHost(host);
        if (!TextUtils.isEmpty(mUrl)) {
            loadImageIfNecessary(false);
        }

    }

    /**
     * Every path returns false, so the caller learns nothing from the result; the work is done by
     * changing mState and binding a request.
     */
    private boolean loadImageIfNecessary(boolean refresh) {
        // With no host, config or URL, the placeholder is shown only while still S_SHOWING, and
        // the fail listener gets code -1 with a host that may be null.
        if (getHost() == null || mConfig == null || TextUtils.isEmpty(mUrl)) {
            if (mState == S_SHOWING) {
                fillImageDrawable(null, false);
            }
            if (null != mFailListener) {
                mFailListener.onFail(getHost(), mUrl, -1);
            }
            return false;
        }
        // A load already in flight is not restarted by a second call.
        if (mState != S_LOADING) {
            // mConfig.extra must hold HighDefinitionInnerData; when it is null the call returns
            // without notifying any listener.
            final HighDefinitionInnerData data = (HighDefinitionInnerData) mConfig.extra;
            if (data == null) {
                return false;
            }

            // If the same URL already loaded (S_DONE_SUC, or S_DUPLICATE set by setImageUrl),
            // success is reported again with a null drawable and nothing is reloaded.
            if (mState == S_DONE_SUC || mState == S_DUPLICATE) {
                if (mSuccListener != null) {
                   mSuccListener.onSuccess(getHost(), mUrl, null, false);
                }
                return false;
            } else {
                // mState must be S_LOADING before bind so the later callbacks pass their checks,
                // and isBigImage is cleared so a previous large-image decode does not carry over.
                mState = S_LOADING;
                isBigImage = false;
                imageRequest = highDefinitionImageLoader.bind(this, data.id, mUrl, data.type, data.longUserId, false);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Called by the loader with a resolved url; chooses the large-image, gif or normal path, and
     * that url is also what deleteLoadFailedFile removes on failure.
     */
    @Override
    public void onLoadImage(Bitmap bmp, final String url, final int type, boolean isSmallImage, final int gifType) {
        // Assumes mConfig is set, as it is by any earlier setImageUrl.
        HighDefinitionInnerData data = (HighDefinitionInnerData)mConfig.extra;
        if (data == null) {
            return;
        }


        // An empty url from the loader counts as a failure with code -1.
        if (TextUtils.isEmpty(url)) {
            mState = S_DONE_FAIL;
            if (mFailListener != null) {
                mFailListener.onFail(getHost(), mUrl, -1);
            }
            return;
        }
        // Results for a finishing or destroyed Activity are dropped without a state change;
        // isDestroyed needs API 17, hence the version guard.
        final Context context = getHost().getContext();
        if (context instanceof Activity) {
            Activity ca =  (Activity)context;
            if (ca.isFinishing())   {
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ca.isDestroyed()) {
                return;
            }
        }

        //大图
        if (gifType == 2 && !isSmallImage && (mConfig.imageType != 2) && (type == 0
                || type == 1 || type == 4
                || type == 5)) {
            // Reached when gifType is 2, the image is not small, the config is not marked gif, and
            // type is 0, 1, 4 or 5; for example gifType 2, type 4, isSmallImage false and
            // imageType 1 land here, while type 3 falls to the normal branch.
            WxLog.i(TAG, "HighDefinitionImageLoadFeature load origin/big pic " + mUrl);
            // With the default loader in use, the image is decoded through the intensify delegate
            // for zooming instead of through the image loader.
            if (ImageLoaderHelper.isUseDefault()) {
                isBigImage = true;
                // initialize runs with null attributes, and abortAnimation stops any fling left
                // over from the previous image.
                initialize(context, null, 0);
                mScroller.abortAnimation();

                mDelegate.load(url, new IntensifyImageDelegate.DecodeCallback() {
                    @Override
                    public void onSuccess() {
                        ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                        // setRemoteUrlMode is applied first, then results arriving after release
                        // or a URL change are ignored.
                        if (mState != S_LOADING) {
                            return;
                        }
                        mState = S_DONE_SUC;
                        if (mSuccListener == null) {
                            return;
                        } else if (type == 5) {
                            mSuccListener.onSuccess(getHost(), mUrl, null, false);
                        } else {
                            mSuccListener.onSuccess(getHost(), mUrl, null, false);
                        }
                    }

                    @Override
                    public void onFail() {
                        WxLog.i(TAG, "HighDefinitionImageLoadFeature load high/big pic fail");
                        ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                        if (mState != S_LOADING) {
                            return;
                        }
                        mState = S_DONE_FAIL;
                        if (mFailListener != null) {
                            mFailListener.onFail(getHost(), mUrl, -1);
                        }
                        // Removes the file named by url, if one exists, after a failed decode.
                        deleteLoadFailedFile(url);
                    }
                });
                return;
            }

            // The loader path marks the config as a static image and asks for imageQuality 2.
            IImageLoader.LoadParmas loadParams = new IImageLoader.LoadParmas();

            // This writes into the shared mConfig, so later calls and the gif check in the success
            // listeners see imageType 1.
            mConfig.imageType = 1;
            loadParams.object = mConfig;
            loadParams.imageQuality = 2;
            loadParams.url = url;
            loadParams.defaultId = mPlaceHoldResourceId;
            loadParams.defaultDrawable = mPlaceHoldDrawable;
            loadParams.errorId = mErrorImageId;
            loadParams.succListener = new BaseImageLoadFeature.LoadSuccListener() {
                public void onSuccess(ImageView bindView, String url, Drawable drawable,
                        boolean fromCache, Object... extendArgs) {
                    ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                    if (mState != S_LOADING) {
                        return;
                    }
                    mState = S_DONE_SUC;
                    if (mSuccListener == null) {
                        return;
                    } else if (type == 5) {
                        mSuccListener.onSuccess(getHost(), mUrl, null, false);
                    } else {
                        mSuccListener.onSuccess(getHost(), mUrl, null, false);
                    }
                }
            };
            loadParams.failListener = new BaseImageLoadFeature.LoadFailListener() {
                public void onFail(ImageView bindView, String url, int e) {
                    WxLog.i(TAG, "HighDefinitionImageLoadFeature load high/big pic fail");
                    ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                    if (mState != S_LOADING) {
                        return;
                    }
                    mState = S_DONE_FAIL;
                    if (mFailListener != null) {
                        mFailListener.onFail(getHost(), mUrl, e);
                    }
                    deleteLoadFailedFile(url);
                }
            };
            // Asks the loader to apply EXIF orientation.
            loadParams.considerExif = true;
            ImageLoaderHelper.getImageLoader().load(getHost(), url, loadParams);

        } else if (mConfig.imageType == 2 || gifType == 1) {
            //加载Gif
            WxLog.i(TAG, "HighDefinitionImageLoadFeature load gif " + mUrl);
            // Taken when the large-image branch did not match and either the config is already
            // marked gif or gifType is 1.
            IImageLoader.LoadParmas loadParams = new IImageLoader.LoadParmas();

            // Because imageType is set to 2 here, the test in the success listener below is false
            // unless mConfig is replaced or changed first, so the listener normally receives true,
            // true and type.
            mConfig.imageType = 2;
            loadParams.object = mConfig;
            loadParams.url = url;
            loadParams.defaultId = mPlaceHoldResourceId;
            loadParams.defaultDrawable = mPlaceHoldDrawable;
            loadParams.errorId = mErrorImageId;
            loadParams.succListener = new BaseImageLoadFeature.LoadSuccListener() {

                @Override
                public void onSuccess(ImageView bindView, String url, Drawable drawable,
                                      boolean fromCache, Object... extendArgs) {
                    ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                    if (mState != S_LOADING) {
                        return;
                    }
                    mState = S_DONE_SUC;
                    if (mSuccListener != null) {
                        // A gif reported by the loader whose config is not marked gif gets false
                        // as its second extra argument instead of true.
                        if (gifType == 1 && (mConfig.imageType != 2)) {
                            mSuccListener.onSuccess(getHost(), mUrl, null, true, false, type);
                        } else {
                            mSuccListener.onSuccess(getHost(), mUrl, null, true, true, type);
                        }
                    }
                }
            };
            loadParams.failListener = new BaseImageLoadFeature.LoadFailListener() {
                public void onFail(ImageView bindView, String url, int e) {
                    WxLog.i(TAG, "HighDefinitionImageLoadFeature load gif fail:" + url + "e=" +e);
                    ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                    if (mState != S_LOADING) {
                        return;
                    }
                    mState = S_DONE_FAIL;
                    if (mFailListener != null) {
                        mFailListener.onFail(getHost(), mUrl, e);
                    }
                    deleteLoadFailedFile(url);
                }
            };
            loadParams.considerExif = true;
            ImageLoaderHelper.getImageLoader().load(getHost(), url, loadParams);
        } else {
            // Normal static image: everything not matched above, such as gifType 2 with a small
            // image.
            WxLog.i(TAG, "HighDefinitionImageLoadFeature load small pic " + mUrl);
            //加载普通图片
            IImageLoader.LoadParmas loadParams = new IImageLoader.LoadParmas();

            // Marks the config as a static image before handing it to the loader.
            mConfig.imageType = 1;
            loadParams.object = mConfig;
            loadParams.url = url;
            loadParams.defaultId = mPlaceHoldResourceId;
            loadParams.defaultDrawable = mPlaceHoldDrawable;
            loadParams.errorId = mErrorImageId;
            loadParams.succListener = new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView bindView, String url, Drawable drawable,
                                      boolean fromCache, Object... extendArgs) {
                    ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                    if (mState != S_LOADING) {
                        return;
                    }
                    mState = S_DONE_SUC;
                    if (mSuccListener != null) {
                        if (gifType == 1 && (mConfig.imageType != 2)) {
                            mSuccListener.onSuccess(getHost(), mUrl, null, true, false, type);
                        } else {
                            mSuccListener.onSuccess(getHost(), mUrl, null, true, true, type);
                        }
                    }
                }
            };
            loadParams.failListener = new BaseImageLoadFeature.LoadFailListener() {
                @Override
                public void onFail(ImageView bindView, String url, int e) {
                    WxLog.i(TAG, "HighDefinitionImageLoadFeature load gif fail:" + url + "e=" +e);
                    ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
                    if (mState != S_LOADING) {
                        return;
                    }
                    mState = S_DONE_FAIL;
                    if (mFailListener != null) {
                        mFailListener.onFail(getHost(), mUrl, e);
                    }
                    deleteLoadFailedFile(url);
                }
            };
            loadParams.considerExif = true;
            ImageLoaderHelper.getImageLoader().load(getHost(), url, loadParams);
        }

    }



    /**
     * Only marks success; the bytes are not displayed here and no listener is notified.
     */
    @Override
    public void onLoadGif(byte[] array, String uri, int type) {
        if (mState != S_LOADING) {
            return;
        }
        mState = S_DONE_SUC;
    }

    /**
     * Progress is reported against mUrl, not the url passed in.
     */
    @Override
    public void notfiyProgress(int loadedSize, String url) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(getHost(), mUrl, loadedSize);
        }
    }

    /**
     * The loader's tag becomes the failure code passed to the fail listener.
     */
    @Override
    public void notifyError(String err, int tag) {
        if (mState != S_LOADING) {
            return;
        }
        mState = S_DONE_FAIL;
        if (mFailListener != null) {
            mFailListener.onFail(getHost(), mUrl, tag);
        }
    }

    @Override
    public void setImageUrl(String url) {
        setImageUrlInner(url);
    }

    /**
     * Detects a repeat of the URL that already loaded: after "a" succeeded, a config for "a" sets
     * S_DUPLICATE and only re-reports success, while a config for "b" sets S_SHOWING and binds
     * anew. config must not be null here.
     */
    public void setImageUrl(IMImageViewConfig config) {
        if ((mState == S_DONE_SUC || mState == S_DUPLICATE) && !TextUtils.isEmpty(mUrl) && mUrl.equals(config.mSourceUrl)) {
            mState = S_DUPLICATE;
        } else {
            mState = S_SHOWING;
        }
        setImageUrlInner(config);
    }

    /**
     * Reuses the existing config object and only changes its source URL, so its extra data is kept
     * for the next bind.
     */
    private void setImageUrlInner(String url) {
        if (mConfig == null) {
            mConfig = new IMImageViewConfig(url);
        }
        mConfig.mSourceUrl = url;
        setImageUrl(mConfig);
    }

    /**
     * A null config leaves mUrl and mState unchanged and starts nothing.
     */
    private void setImageUrlInner(IMImageViewConfig config) {
        mConfig = config;
        if (mConfig == null) {
            return;
        }
        mUrl = mConfig.mSourceUrl;
        loadImageIfNecessary(false);
    }

    @Override
    public String getImageUrl() {
        return mUrl;
    }

    @Override
    public void setSuccessListener(BaseImageLoadFeature.LoadSuccListener l) {
        mSuccListener = l;
    }

    @Override
    public void setFailListener(BaseImageLoadFeature.LoadFailListener l) {
        mFailListener = l;
    }

    @Override
    public void setProgressListener(BaseImageLoadFeature.LoadProgressListener l) {
        mProgressListener = l;
    }

    @Override
    public void setPlaceHoldImageResId(int resourceId) {
        mPlaceHoldResourceId = resourceId;
    }

    @Override
    public void setPlaceHoldDrawable(Drawable d) {
        mPlaceHoldDrawable = d;
        mPlaceHoldResourceId = 0;
    }

    @Override
    public void setErrorImageResId(int resourceId) {
        mErrorImageId = resourceId;
    }

    /**
     * Reloads through setImageUrlInner(config), which keeps mState: from S_RELEASE it binds again,
     * and from S_DONE_SUC it only re-reports success. Without a config the String path builds one
     * and resets the state.
     */
    @Override
    public void restore() {
        super.restore();
        mScrollState = 0;
        if (mConfig != null) {
            setImageUrlInner(mConfig);
        } else {
            setImageUrlInner(mUrl);
        }
    }

    /**
     * Only sets flags; results still in flight are then dropped by the S_LOADING checks.
     */
    @Override
    public void release() {
        mScrollState = 1;
        WxLog.i("cky", this.hashCode() + " release in feature");
        if (mState == S_RELEASE) {
            return;
        }
        mState = S_RELEASE;
    }

    @Override
    public void pause(long delay) {
    }

    /**
     * True while paused or released.
     */
    public boolean isScroll() {
        return mScrollState != 0;
    }

    @Override
    public void pause() {
        WxLog.i("cky", this.hashCode() + " pause in feature");
        mScrollState = 1;
    }

    /**
     * Binds again only when paused or released and mState is S_RELEASE; for example release then
     * resume moves mScrollState from 1 to 0 and starts a new load, while pause then resume during
     * a load only clears the flag.
     */
    @Override
    public void resume() {
        if (mScrollState == 0) {
            return;
        }
        mScrollState = 0;
        if (mState == S_DONE_SUC) {
            return;
        }
        if (mState != S_RELEASE) {
            return;
        }
        WxLog.i("cky", this.hashCode() + " resume in feature");
        loadImageIfNecessary(false);
    }

    /**
     * On failure the order is error id, then placeholder id, then placeholder drawable; otherwise
     * the placeholder drawable comes before the placeholder id. A non-null drawable is shown as
     * is.
     */
    public void fillImageDrawable(Drawable drawable, boolean loadFailed) {
        if (drawable != null) {
            setImageDrawableInner(drawable);
        } else {
            if (loadFailed) {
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
                } else if (mPlaceHoldResourceId > 0) {
                    setImageResourceInner(mPlaceHoldResourceId);
                }
            }
        }
        // The cast requires the host to be an IMBaseImageView.
        if (getHost() == null) {
            return;
        }
        ((IMBaseImageView)getHost()).setRemoteUrlMode(true);
    }

    private void setBackgroundInner(Drawable drawable) {
        if (getHost() == null) {
            return;
        }
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getHost().setBackground(drawable);
        } else {
            getHost().setBackgroundDrawable(drawable);
        }
    }

    private void setBackgroundResourceInner(int resource) {
        if (getHost() == null) {
            return;
        }
        getHost().setBackgroundResource(resource);
    }

    private void setImageDrawableInner(Drawable drawable) {
        if (getHost() == null) {
            return;
        }
        getHost().setImageDrawable(drawable);
    }

    private void setImageResourceInner(int resource) {
        if (getHost() == null) {
            return;
        }
        getHost().setImageResource(resource);
    }

    /**
     * Reads android:src from the layout attributes as the placeholder drawable.
     */
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
        int[] msrc = new int[]{android.R.attr.src, android.R.attr.background};
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, msrc);

            // binarySearch finds the index of src in msrc, which is correct only while msrc stays
            // in ascending order.
            mPlaceHoldDrawable = a.getDrawable(Arrays.binarySearch(msrc, android.R.attr.src));
            a.recycle();
        }
    }

    /**
     * Treats url as a local file path; for a remote URL no such file exists and nothing is
     * deleted. The result of delete is logged.
     */
    private void deleteLoadFailedFile(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = new File(url);
        if (file.exists()) {
            WxLog.d(TAG, "deleteLoadFailedFile:" + file.delete());
        }
    }
}
