/*
 * Picks a loading path from the image type carried in parmas.object. Type 4 opens the url as a
 * local file and hands the stream to the success listener. Every other type builds a Glide request
 * on the ImageView with placeholder, error image, size limit and a listener that may grey the
 * drawable and reports success or failure. One lazily built grey filter is shared by all loads.
 */
package com.alibaba.mobileim.imageloader.glideloader.im;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The default image loader of the IM widgets (ImageLoaderHelper builds it when the app registers
 * none): loads urls and files into ImageViews through Glide. load always returns null; results
 * arrive through the listeners in LoadParmas.
 */
public class GideImageLoader implements IImageLoader<Void> {

    private static final String TAG = "GideImageLoader";

    private static ColorMatrixColorFilter sGreyFilter;

    public GideImageLoader() {
    }

    @Override
    public Void load(final ImageView imageView, final String url, final LoadParmas parmas) {
        // This default applies when parmas.object is not an IMImageViewConfig; a null object, for
        // example, keeps type 1, a still picture.
        int imageType = 1;
        if (parmas.object instanceof IMImageViewConfig) {
            imageType = ((IMImageViewConfig) parmas.object).imageType;
        }
        // Type 4 is a file path: the stream is handed to the caller, the view is not touched.
        if (imageType == 4) {
            try {
                FileInputStream in = new FileInputStream(url);
                if (parmas.succListener != null) {
                    // The open stream goes to the success listener and is not closed here; with no
                    // listener it is closed at once.
                    parmas.succListener.onSuccess(imageView, url, null, true, in);
                } else {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (FileNotFoundException e) {
                // A file that cannot be opened reports code -1 to the fail listener, if there is
                // one.
                WxLog.w(TAG, "load file " + url, e);
                if (parmas.failListener != null) {
                    parmas.failListener.onFail(imageView, url, -1);
                }
            }
            return null;
        }
        // Every path below needs the view and its context, so without a view nothing is loaded.
        if (imageView == null) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            // An empty url starts no request: the default image is shown directly, and a positive
            // resource id wins over the drawable.
            if (parmas.defaultId > 0) {
                imageView.setImageResource(parmas.defaultId);
            } else if (parmas.defaultDrawable != null) {
                imageView.setImageDrawable(parmas.defaultDrawable);
            }
            return null;
        }
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url);
        if (imageType == 1) {
            // a still picture: an animated source shows its first frame
            request = request.dontAnimate();
        }
        // The placeholder uses the same precedence, with a positive resource id before the
        // drawable.
        if (parmas.defaultId > 0) {
            request = request.placeholder(parmas.defaultId);
        } else if (parmas.defaultDrawable != null) {
            request = request.placeholder(parmas.defaultDrawable);
        }
        if (parmas.errorId > 0) {
            request = request.error(parmas.errorId);
        }
        // The override applies only when both limits are positive; for example, 200 by 0 sets no
        // override.
        if (parmas.limitWidth > 0 && parmas.limitHeight > 0) {
            request = request.override(parmas.limitWidth, parmas.limitHeight);
        }
        final boolean still = imageType == 1;
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                WxLog.w(TAG, "load " + url, e);
                if (parmas.failListener != null) {
                    parmas.failListener.onFail(imageView, url, -1);
                }
                // Returning false lets Glide still put the error image into the view after the
                // fail listener has run.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                // The filter is set on the drawable itself, so it stays whether this listener or
                // Glide puts the drawable into the view.
                if (parmas.grey) {
                    resource.setColorFilter(getGreyFilter());
                }
                if (parmas.succListener != null) {
                    parmas.succListener.onSuccess(imageView, url, resource, isFromMemoryCache);
                }
                // For a still picture an animated drawable is set here by hand; returning true
                // tells Glide the view is handled. Every other result returns false and Glide sets
                // it.
                if (still && resource.isAnimated()) {
                    imageView.setImageDrawable(resource);
                    return true;
                }
                return false;
            }
        }).into(imageView);
        return null;
    }

    /**
     * Built once on first use; a saturation of 0 turns every colour into its grey level.
     */
    private static ColorMatrixColorFilter getGreyFilter() {
        if (sGreyFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            sGreyFilter = new ColorMatrixColorFilter(matrix);
        }
        return sGreyFilter;
    }
}
