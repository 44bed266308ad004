/*
 * Adapts image binding and downloading to Phenix. Every bindImage overload funnels into the
 * six-argument form, filling in a 0 placeholder, -1 sizes and a null callback, except that the
 * one-argument form hands a TUrlImageView its URL directly. TUrlImageView targets load themselves,
 * with listener objects attached beforehand. Other ImageViews get a Phenix request whose anonymous
 * listeners set the drawable. Downloads go straight to Phenix and report the caller's original
 * URL. A positive width and height both make the shared strategy config rewrite the URL; otherwise
 * it is used unchanged.
 */
package com.ali.adapt.impl.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ali.adapt.api.image.AliImageBindCallback;
import com.ali.adapt.api.image.AliImageLoadAdaptService;
import com.ali.adapt.api.image.AliImageLoadCallback;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageLoadAdaptServiceImpl implements AliImageLoadAdaptService {
    /**
     * Built once under the name "default" and shared by all bind and download calls that pass a
     * positive width and height.
     */
    private static final ImageStrategyConfig mImageStrategyConfig =
            ImageStrategyConfig.newBuilderWithName("default").build();

    /**
     * 绑定图片
     *
     * @param imageView
     * @param url
     */
    @Override
    public void bindImage(ImageView imageView, String url) {
        // A TUrlImageView takes this path and skips the empty-URL check, the size decision and the
        // listeners of the full overload.
        if(imageView instanceof TUrlImageView){
            TUrlImageView t = (TUrlImageView) imageView;
            t.setImageUrl(url);
        }else {
            bindImage(imageView, url, 0, null);
        }
    }

    /**
     * 绑定图片
     *
     * @param imageView
     * @param url
     * @param errorImageResId 占位图id
     */
    @Override
    public void bindImage(ImageView imageView, String url, int errorImageResId) {
        bindImage(imageView, url, errorImageResId, null);
    }


    /**
     * 绑定图片
     *
     * @param imageView
     * @param url
     * @param errorImageResId
     * @param imageBindCallback 网络图片绑定到imageview之后的回调
     */
    @Override
    public void bindImage(ImageView imageView, String url, int errorImageResId,
                          final AliImageBindCallback imageBindCallback) {
        // The -1 sizes mean no resizing, because the URL is only rewritten when both dimensions
        // are positive.
        bindImage(imageView, url, errorImageResId, -1, -1, imageBindCallback);
    }

    /**
     * 绑定图片
     *
     * @param imageView
     * @param url
     * @param errorImageResId 占位图id
     * @param width
     * @param height
     */
    @Override
    public void bindImage(ImageView imageView, String url, int errorImageResId, int width, int height) {
        bindImage(imageView, url, errorImageResId, width, height, null);
    }

    /**
     * 绑定图片
     *
     * @param imageView
     * @param url
     * @param errorImageResId 占位图id
     * @param width
     * @param height
     * @param imageBindCallback 网络图片绑定到imageview之后的回调
     */
    @Override
    public void bindImage(ImageView imageView, String url, int errorImageResId, int width, int height,
                          final AliImageBindCallback imageBindCallback) {
        // A null view is ignored, and no callback is made.
        if (imageView == null) {
            return;
        }

        // An empty or null URL clears the current image, so a recycled view does not keep showing
        // a previous picture, and no callback is made.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }

        // On this path errorImageResId is not used, and the view performs the load itself.
        if (imageView instanceof TUrlImageView) {
            TUrlImageView tImageView = (TUrlImageView) imageView;

            ImageLoadSuccessListenerImpl imageLoadSuccessListener = new ImageLoadSuccessListenerImpl((TUrlImageView) imageView,
                    imageBindCallback);


            ImageLoadFailureListenerImpl imageLoadFailureListener = new ImageLoadFailureListenerImpl((TUrlImageView) imageView,
                    imageBindCallback);

            // The listeners are attached before setImageUrl, so the load it starts reports to
            // them.
            tImageView.succListener(imageLoadSuccessListener);
            tImageView.failListener(imageLoadFailureListener);


            // For example, a width of 200 with a height of 0 leaves the URL unchanged.
            if (width > 0 && height > 0) {
                url = ImageStrategyDecider.decideUrl(url, width, height, mImageStrategyConfig);
            }

            // strip the trailing "END_IMAGE_URL" tag before loading
            final String END_IMAGE_URL = "END_IMAGE_URL";
            // The check runs on the URL after any size rewrite. For example, "a.jpgEND_IMAGE_URL"
            // becomes "a.jpg".
            if (url.endsWith(END_IMAGE_URL)) {
                url = url.substring(0, url.length() - END_IMAGE_URL.length());
            }
            tImageView.setImageUrl(url);
        } else {
            // For a plain ImageView, Phenix loads into the view's context. A placeholder is set
            // only for a positive resource id, so 0 means none.
            PhenixCreator phenixCreator = Phenix.instance().with(imageView.getContext()).load(url);
            if (errorImageResId > 0) {
                phenixCreator.placeholder(errorImageResId);
            }
            phenixCreator
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // A null drawable leaves the view as it was, yet the callback still
                            // reports success with the event's URL.
                            if (succPhenixEvent.getDrawable() != null) {
                                imageView.setImageDrawable(succPhenixEvent.getDrawable());
                            }
                            if (imageBindCallback != null) {
                                imageBindCallback.onBindSuccess(packParams(succPhenixEvent.getUrl()));
                            }
                            return true;
                        }
                    }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    // On failure the view is left untouched, and the callback gets the URL bundle
                    // with a null second argument.
                    if (imageBindCallback != null) {
                        imageBindCallback.onBindFailed(packParams(failPhenixEvent.getUrl()), null);
                    }
                    return true;
                }
            });
            // Nothing is requested until fetch is called, after both listeners are set.
            phenixCreator.fetch();
        }
    }

    /**
     * 下载图片
     *
     * @param context
     * @param url
     * @param imageLoadCallback
     */
    @Override
    public void downloadImage(Context context, String url, final AliImageLoadCallback imageLoadCallback) {
        // The -1 sizes keep the URL as given.
        downloadImage(context, url, -1, -1, imageLoadCallback);
    }

    /**
     * 下载图片
     *
     * @param context
     * @param url
     * @param width
     * @param height
     * @param imageLoadCallback
     */
    @Override
    public void downloadImage(Context context, String url, int width, int height, AliImageLoadCallback imageLoadCallback) {
        // The decided URL is only what Phenix loads; the callbacks still receive url.
        String decideUrl = url;
        if (width > 0 && height > 0) {
            decideUrl = ImageStrategyDecider.decideUrl(url, width, height, mImageStrategyConfig);
        }
        // callbacks report the original url, not the decided one
        Phenix.instance().with(context).load(decideUrl)
                .succListener(new ImageDownloadSuccessListenerImpl(url,
                        imageLoadCallback))
                .failListener(new ImageDownloadFailureListenerImpl(url,
                        imageLoadCallback))
                .fetch();
    }

    /**
     * Keeps the caller's URL so the callback sees what was requested rather than any
     * size-rewritten form.
     */
    private static class ImageDownloadSuccessListenerImpl implements IPhenixListener<SuccPhenixEvent> {

        private String url;
        private AliImageLoadCallback callback;

        public ImageDownloadSuccessListenerImpl(String url, AliImageLoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            // The drawable is passed on as received, and may be null.
            BitmapDrawable drawable = succPhenixEvent.getDrawable();
            if (callback != null) {
                callback.onDownloadSuccess(url, drawable);
            }
            return true;
        }
    }

    /**
     * A failure reports only the original URL, with no cause.
     */
    private static class ImageDownloadFailureListenerImpl implements IPhenixListener<FailPhenixEvent> {
        private String url;
        private AliImageLoadCallback callback;

        public ImageDownloadFailureListenerImpl(String url, AliImageLoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            if (callback != null) {
                callback.onDownloadFailed(url);
            }

            return true;
        }
    }

    /**
     * Reports a bind on a TUrlImageView without setting the drawable itself. It returns false
     * without calling back when the view is null or the bitmap is missing or recycled.
     */
    private static class ImageLoadSuccessListenerImpl implements IPhenixListener<SuccPhenixEvent> {
        private ImageView imageView;
        private AliImageBindCallback callback;

        public ImageLoadSuccessListenerImpl(ImageView imageView, AliImageBindCallback callback) {
            this.imageView = imageView;
            this.callback = callback;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            if (imageView == null) {
                return false;
            }

            BitmapDrawable drawable = succPhenixEvent.getDrawable();
            if (drawable == null || drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
                return false;
            }

            if (callback != null) {
                callback.onBindSuccess(packParams(succPhenixEvent.getUrl()));
            }
            return true;
        }
    }

    /**
     * Returns false in every case, and calls back only when both the view and the callback are
     * non-null.
     */
    private static class ImageLoadFailureListenerImpl implements IPhenixListener<FailPhenixEvent> {
        private ImageView imageView;
        private AliImageBindCallback callback;

        public ImageLoadFailureListenerImpl(ImageView imageView, AliImageBindCallback callback) {
            this.imageView = imageView;
            this.callback = callback;
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            if (imageView == null || callback == null) {
                return false;
            }

            if(callback != null) {
                callback.onBindFailed(packParams(failPhenixEvent.getUrl()), null);
            }
            return false;
        }
    }

    /**
     * Wraps the URL under the single key "url" for bind callbacks.
     */
    private static Bundle packParams(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }
}
