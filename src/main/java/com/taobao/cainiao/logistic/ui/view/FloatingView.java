/*
 * Builds an 80dp square image view at construction and places it in the given layer, 12dp from the
 * right and 120dp above the bottom. show hangs the layer over the activity's content view, and
 * dismiss takes it off. setImageUrl fills the picture in whenever its load ends. Taps reach the
 * listener set last and are dropped while none is set.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;

import tb.ImageLoader;

/**
 * The detail page's floating ad: its picture in a layer over the activity's content, at the lower
 * end; a tap on the picture tells the listener.
 */
public class FloatingView {

    public interface FloatingViewListener {
        void onClick();
    }

    private final Activity mActivity;
    private final RelativeLayout mLayer;
    private final ImageView mImageView;
    private FloatingViewListener mListener;

    public FloatingView(Activity activity, RelativeLayout layer) {
        mActivity = activity;
        mLayer = layer;
        mImageView = new ImageView(activity);
        mImageView.setAdjustViewBounds(true);
        // dip2px turns density-independent sizes into pixels, so the square and its margins keep
        // their physical size across screen densities.
        int size = DensityUtil2.dip2px(activity, 80.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.rightMargin = DensityUtil2.dip2px(activity, 12.0f);
        params.bottomMargin = DensityUtil2.dip2px(activity, 120.0f);
        mLayer.addView(mImageView, params);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public void setListener(FloatingViewListener listener) {
        mListener = listener;
    }

    /** Loads the picture; the layer shows it once it is there. */
    public void setImageUrl(String url) {
        // A null or empty url leaves the picture as it is, with no load started.
        if (url == null || url.length() == 0) {
            return;
        }
        ImageLoader.getInstance().loadImage(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(String loadedUrl, final Bitmap bitmap) {
                // The loader's callback may arrive off the main thread, and views may only be
                // touched on it, so the bitmap is posted there.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImageView.setImageBitmap(bitmap);
                    }
                });
            }

            // A failed load leaves the view without a picture; nothing is retried or shown.
            @Override
            public void onFailed(Throwable e) {
            }
        });
    }

    /** Puts the layer over the activity's content. */
    public void show() {
        // The parent check keeps show from adding the layer twice, because adding a view that
        // already has a parent throws IllegalStateException.
        if (mLayer.getParent() == null) {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            content.addView(mLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Takes the layer off the page. */
    public void dismiss() {
        if (mLayer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mLayer.getParent()).removeView(mLayer);
        }
    }
}
