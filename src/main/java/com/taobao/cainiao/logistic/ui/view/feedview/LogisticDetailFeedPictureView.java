/*
 * A LinearLayout that inflates a layout holding one ImageView and fills it from a URL. setIcon
 * starts a load through ImageLoader, and the bitmap is applied through a Runnable posted with
 * UiThreadUtil.
 */
package com.taobao.cainiao.logistic.ui.view.feedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageService;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ImageLoader;

public class LogisticDetailFeedPictureView extends LinearLayout {

    private ImageView mPictureView;

    static {
        ComponentRegistry.register(-1214186408);
    }

    public LogisticDetailFeedPictureView(Context context) {
        super(context);
        initView(context);
    }

    public LogisticDetailFeedPictureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LogisticDetailFeedPictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById below searches within this view.
        View view = LayoutInflater.from(context).inflate(R.layout.logistic_detail_feed_picture_view_layout, this);
        mPictureView = (ImageView) view.findViewById(R.id.logistic_detail_feed_picture_view);
    }

    public void setIcon(String url) {
        // Nothing is cleared before loading, so the previous image stays until a new bitmap
        // arrives. If setIcon is called more than once, the result that arrives last wins,
        // whatever the call order.
        ImageLoader.getInstance().load(url, new ImageService.ImageLoadCallback() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onLoaded(String imageUrl, Bitmap bitmap) {
                // Views may only be changed on the main thread, so the bitmap is applied inside a
                // posted Runnable.
                UiThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap is ignored and the earlier image is kept.
                        if (bitmap != null) {
                            mPictureView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }


}
