/*
 * Applies a server-given background to a card's view. The Builder collects a colour string and a
 * picture address, build copies them into a style, and applyStyle sets them on a view. The colour
 * is held as an int in which UNDEFINED means none was given, and an empty address means no
 * picture; each feature is skipped on its own. The picture becomes an ImageView's image, and for
 * any other view it becomes a background loaded asynchronously.
 */
package com.taobao.tao.recommend2.view.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.tao.recommend2.util.RLog;

/**
 * The style the server gives a card's view: a background colour and a background picture.
 * A feature left at its undefined value is not applied.
 */
public class BaseViewStyle<V extends View> {
    /**
     * Marks a colour that was never set; it is one above Integer.MIN_VALUE, and backgroundColor
     * keeps it until a colour parses.
     */
    static final int UNDEFINED = -2147483647;

    private int backgroundColor = UNDEFINED;
    @Nullable
    private String backgroundPicUrl;

    /**
     * Lets subclasses such as ImageViewStyle be made without this Builder, which leaves both
     * features unset.
     */
    protected BaseViewStyle() {
    }

    private BaseViewStyle(Builder builder) {
        backgroundColor = builder.backgroundColor;
        backgroundPicUrl = builder.backgroundPicUrl;
    }

    static boolean isUndefined(int value) {
        return value == UNDEFINED;
    }

    void applyStyle(@NonNull V view) {
        if (!isUndefined(backgroundColor)) {
            view.setBackgroundColor(backgroundColor);
        }
        if (!TextUtils.isEmpty(backgroundPicUrl)) {
            // An ImageView gets the picture as its image content, not as its background.
            if (view instanceof ImageView) {
                TImageLoader.displayImage(backgroundPicUrl, (ImageView) view);
            } else if (ImageLoader.getInstance().isInited()) {
                final View target = view;
                ImageLoader.getInstance().loadImage(backgroundPicUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        // The bitmap becomes the background only once it arrives, so the view
                        // keeps its earlier background until then.
                        if (loadedImage != null) {
                            target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), loadedImage));
                        }
                    }
                });
            }
        }
    }

    public static class Builder {
        private int backgroundColor = UNDEFINED;
        private String backgroundPicUrl;

        /** A colour as "#rrggbb" (or "#aarrggbb"); one that does not parse is left out. */
        public Builder backgroundColor(@Nullable String color) {
            if (!TextUtils.isEmpty(color)) {
                try {
                    // For example, "#ff0000" gives 0xFFFF0000; a string that does not parse keeps
                    // the earlier value, which is UNDEFINED unless a colour was set before.
                    backgroundColor = Color.parseColor(color);
                } catch (IllegalArgumentException e) {
                    RLog.e("Bad background colour: " + color, e);
                }
            }
            return this;
        }

        public Builder backgroundPicUrl(@Nullable String url) {
            backgroundPicUrl = url;
            return this;
        }

        public BaseViewStyle build() {
            return new BaseViewStyle(this);
        }
    }
}
