package com.taobao.android;

import android.content.Context;
import android.widget.ImageView;

import com.taobao.htao.android.common.imageloader.TImageLoader;

/**
 * The image service the fetcher finds by name: loads go through the app's image loader
 * (TImageLoader, set up by the application).
 */
public class AliImageServiceImp implements AliImageServiceInterface {

    private static final AliImageServiceImp sInstance = new AliImageServiceImp();

    private AliImageServiceImp() {
    }

    public static AliImageServiceImp getInstance() {
        return sInstance;
    }

    @Override
    public AliImageInterface getAliImageInterface(Context context) {
        return new AliImageInterface() {
            @Override
            public AliImageCreatorInterface load(final String url) {
                return new Creator(url);
            }
        };
    }

    /**
     * The loader scales the image to the view, so the scale and size hints are not needed.
     */
    private static class Creator implements AliImageCreatorInterface, AliImageTicketInterface {
        private final String url;

        Creator(String url) {
            this.url = url;
        }

        @Override
        public AliImageTicketInterface into(ImageView imageView) {
            TImageLoader.displayImage(url, imageView);
            return this;
        }

        @Override
        public AliImageTicketInterface into(ImageView imageView, float scaleType) {
            return into(imageView);
        }

        @Override
        public AliImageTicketInterface into(ImageView imageView, int width, int height) {
            return into(imageView);
        }
    }
}
