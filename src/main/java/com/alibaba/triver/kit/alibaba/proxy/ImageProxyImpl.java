/*
 * Loads images through Phenix, either into an ImageView or to a callback. setImageUrl first
 * cancels the request whose ticket sits in the view's tag. It then rewrites the URL with
 * ImageStrategyDecider, using the view's size and a strategy built from the options, and adds a
 * bitmap processor chosen from the options. Finally it stores the new ticket in the tag so the
 * next call can cancel it. The view listeners hold the view only weakly and, when effectRadius is
 * set, apply a further BitmapTransformer pass before showing the image. loadImage skips URL
 * rewriting and size limiting and reports successful loads only.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

import java.lang.ref.WeakReference;

import tb.BitmapTransformer;
import tb.ComponentRegistry;

public class ImageProxyImpl implements IImageProxy {

    static {
        ComponentRegistry.register(9746102);
        ComponentRegistry.register(-1345609321);
    }

    /**
     * Every call on a non-null view cancels the previous tagged request before anything else, so a
     * slow earlier load cannot overwrite the result of this one.
     */
    @Override
    public void setImageUrl(ImageView imageView, String url, ImageOptions imageOptions) {
        if (imageView == null) {
            return;
        }
        // cancel the request still bound to this view
        if (imageView.getTag() instanceof PhenixTicket) {
            ((PhenixTicket) imageView.getTag()).cancel();
        }
        // An empty URL clears the view after that cancellation, leaving no request in flight for
        // it.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        // The rewritten URL is both the one fetched and the one handed to the listeners.
        String realUrl = getImageRealURL(imageView,url,imageOptions);
        PhenixCreator creator = Phenix.instance().load(realUrl).limitSize(imageView).releasableDrawable(true);
        // effectRadius takes precedence. The rounded-corner processor is used only when
        // effectRadius is not positive and cornerRadius is, and with both at zero no processor is
        // added.
        if (imageOptions != null && imageOptions.effectRadius > 0) {
            creator.bitmapProcessors(new com.taobao.phenix.compat.effects.a(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), imageOptions.effectRadius));
        } else if (imageOptions != null && imageOptions.cornerRadius > 0) {
            creator.bitmapProcessors(new RoundedCornersBitmapProcessor(imageOptions.cornerRadius,0));
        }

        creator.succListener(new ImageSuccessListener(imageOptions, imageView,realUrl));
        creator.failListener(new ImageFailListener(imageOptions, imageView,realUrl));
        // The ticket fetch returns is kept in the view tag, replacing whatever tag the view held;
        // the instanceof check at the top reads it back.
        imageView.setTag(creator.fetch());
    }

    /**
     * Returns the URL unchanged when the view is null or the URL is empty; otherwise decideUrl
     * rewrites it.
     */
    public String getImageRealURL(ImageView imageView, String url, ImageOptions imageOptions) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url))
                return url;
            else
                return decideUrl(imageView, url, imageOptions);
        } else {
            return url;
        }
    }

    /**
     * sharpen picks between the two strategy names. sizeLimitType must match a SizeLimitType
     * constant name exactly, because valueOf throws IllegalArgumentException for any other text
     * and nothing here catches it.
     */
    private ImageStrategyConfig buildStrategyConfig(ImageOptions imageOptions) {
        boolean sharp = imageOptions != null && imageOptions.sharpen;
        ImageStrategyConfig.a builder = ImageStrategyConfig.a(sharp ? "weappsharpen":"weapp", 70);
        if (imageOptions != null && !TextUtils.isEmpty(imageOptions.sizeLimitType)) {
            builder.a(ImageStrategyConfig.SizeLimitType.valueOf(imageOptions.sizeLimitType));
        }
        return builder.a();
    }

    public String decideUrl(ImageView imageView, String url, ImageOptions imageOptions) {
        ImageStrategyConfig config = buildStrategyConfig(imageOptions);
        if (config == null) {
            return url;
        }
        int height;
        int width;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Layout params are preferred over the measured size, so MATCH_PARENT (-1) or WRAP_CONTENT
        // (-2) reach decideUrl as those negative numbers. Without layout params, an unlaid-out
        // view contributes 0 by 0.
        if (lp != null) {
            height = lp.height;
            width = lp.width;
        } else {
            height = imageView.getHeight();
            width = imageView.getWidth();
        }
        return ImageStrategyDecider.decideUrl(url, width , height, config);
    }

    @Override
    public void loadImage(String imageURL, final ImageOptions imageOptions,
                          final ImageListener listener) {
        // Unlike setImageUrl, this load has no size limit, no URL rewrite and no fail listener,
        // and its ticket is not kept, so it cannot be cancelled here.
        PhenixCreator creator = Phenix.instance().load(imageURL);
        if (imageOptions != null && imageOptions.effectRadius > 0) {
            creator.bitmapProcessors(new com.taobao.phenix.compat.effects.a(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), imageOptions.effectRadius));
        } else if (imageOptions != null && imageOptions.cornerRadius > 0) {
            creator.bitmapProcessors(new RoundedCornersBitmapProcessor(imageOptions.cornerRadius,0));
        }

        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent imageEvent) {
                SuccPhenixEvent successEvent = imageEvent;
                BitmapDrawable bitmapDrawable = successEvent.getDrawable();
                // The callback fires only for a non-null drawable; failed loads never reach the
                // listener.
                if (bitmapDrawable != null && listener != null) {
                    listener.onImageFinish(bitmapDrawable);
                }
                return false;
            }
        }).fetch();
    }

    /**
     * Keeps the view through a WeakReference, so a pending request does not hold the view in
     * memory.
     */
    static class ImageSuccessListener implements IPhenixListener<SuccPhenixEvent> {
        private ImageOptions options;
        private WeakReference<ImageView> viewRef;
        private String url;

        static {
            ComponentRegistry.register(-779918691);
            ComponentRegistry.register(-1292221460);
        }

        @Override
        public boolean onHappen(SuccPhenixEvent imageEvent) {
            SuccPhenixEvent event = imageEvent;
            return handleSuccess(event);
        }

        ImageSuccessListener(ImageOptions options, ImageView iv, String url) {
            this.options = options;
            viewRef = new WeakReference<ImageView>(iv);
            this.url = url;
        }

        public boolean handleSuccess(final SuccPhenixEvent imageEvent) {
            final Drawable drawable = imageEvent.getDrawable();
            final ImageView imageView = viewRef.get();
            // If the view has been collected, the result is dropped.
            if (imageView == null) {
                return false;
            }
            if (drawable != null) {
                // With effectRadius set, the already processed bitmap goes through
                // BitmapTransformer as well, and the view is updated from its callback, not
                // synchronously.
                if (options != null && options.effectRadius > 0) {
                    Bitmap originBitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (originBitmap != null) {
                        BitmapTransformer.transform(originBitmap, options.effectRadius, new BitmapTransformer.Callback() {
                            @Override
                            public void onResult(@NonNull Bitmap bitmap) {
                                // If building or setting the transformed drawable throws, the
                                // untransformed drawable is shown instead; a second failure is
                                // only logged.
                                try {
                                    imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(), bitmap));
                                } catch (Exception e) {
                                    try {
                                        RVLogger.e(e.getMessage(), "", e);
                                        imageView.setImageDrawable(drawable);
                                    } catch (Exception e2) {
                                        RVLogger.e(e2.getMessage(), "", e2);
                                    }
                                }
                            }
                        });
                    } else {
                        // A drawable with no bitmap is shown as it is.
                        try {
                            imageView.setImageDrawable(drawable);
                        } catch (Exception e2) {
                            RVLogger.e(e2.getMessage(), "", e2);
                        }
                    }
                } else {
                    // Without effectRadius, the drawable, which may already have rounded corners,
                    // is set directly.
                    imageView.setImageDrawable(drawable);
                }
            }
            return false;
        }
    }

    /**
     * On failure the view keeps its current drawable: the handler only checks the weak reference
     * and returns false.
     */
    static class ImageFailListener implements IPhenixListener<FailPhenixEvent> {
        private ImageOptions options;
        private WeakReference<ImageView> viewRef;
        private String url;

        static {
            ComponentRegistry.register(-894670710);
            ComponentRegistry.register(-1292221460);
        }

        @Override
        public boolean onHappen(FailPhenixEvent imageEvent) {
            FailPhenixEvent event = imageEvent;
            return handleFailure(event);
        }

        ImageFailListener(ImageOptions options, ImageView iv, String url) {
            this.options = options;
            viewRef = new WeakReference<ImageView>(iv);
            this.url = url;
        }

        public boolean handleFailure(FailPhenixEvent imageEvent) {
            ImageView imageView = viewRef.get();
            if (imageView == null) {
                return false;
            }
            return false;
        }
    }
}
