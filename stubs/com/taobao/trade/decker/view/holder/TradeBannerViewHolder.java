/*
 * Stand-in for the maker's trade page framework (com.taobao.trade.decker): a banner, a picture
 * that opens its link and a close button; the host loads the picture and handles the clicks.
 */
package com.taobao.trade.decker.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.trade.decker.model.BannerComponent;

public class TradeBannerViewHolder {

    /** What the host does with the banner. */
    public interface BannerEvent {
        void onBannerClick(String info);

        void onCloseButtonClick();

        void onLoadImg(String path, AliImageView imageView, int width, int height);

        void onBannerExposure(String info);
    }

    private final Context context;
    private BannerEvent bannerEvent;
    private FrameLayout root;
    private AliImageView imageView;
    private BannerComponent component;

    public TradeBannerViewHolder(Context context) {
        this.context = context;
    }

    public void setBannerEvent(BannerEvent event) {
        this.bannerEvent = event;
    }

    public View makeView() {
        root = new FrameLayout(context);
        int height = (int) (80 * context.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView = new AliImageView(context);
        imageView.setBackgroundColor(Color.LTGRAY);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerEvent != null && component != null) {
                    bannerEvent.onBannerClick(component.getUrl());
                }
            }
        });
        TextView close = new TextView(context);
        close.setText("\u00d7");
        close.setTextColor(Color.BLACK);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerEvent != null) {
                    bannerEvent.onCloseButtonClick();
                }
            }
        });
        return root;
    }

    public void bindData(BannerComponent component) {
        this.component = component;
        if (bannerEvent != null && component != null && imageView != null) {
            bannerEvent.onLoadImg(component.getPic(), imageView, root.getWidth(), root.getHeight());
            bannerEvent.onBannerExposure(component.getUrl());
        }
    }
}
