package com.taobao.android.home.component.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A home component picture with an animated picture over it: the bottom picture shows until the
 * animated one (a gif url) has come, which then covers it. An empty gif url leaves the bottom
 * picture alone.
 */
public class HGifView extends FrameLayout {

    private final HImageView bottomImageView;
    private final HImageView gifImageView;

    public HGifView(Context context) {
        super(context);
        bottomImageView = new HImageView(context);
        gifImageView = new HImageView(context);
        addView(bottomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(gifImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBottomImage(String url) {
        bottomImageView.setImageUrl(url);
    }

    public void setGifUrl(String url) {
        gifImageView.setImageUrl(url);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        bottomImageView.setScaleType(scaleType);
        gifImageView.setScaleType(scaleType);
    }

    public HImageView getBottomImageView() {
        return bottomImageView;
    }

    public HImageView getGifImageView() {
        return gifImageView;
    }
}
