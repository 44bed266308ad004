package com.taobao.android.interactive.shortvideo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.htao.android.R;

/**
 * The heart that a double tap on the short video shows where it was tapped: it grows, fades and
 * takes itself off its parent.
 */
public class LikeAnimationView {

    static final long DURATION_MILLIS = 600;

    private final ImageView mView;

    public LikeAnimationView(Context context, int width, int height) {
        mView = new ImageView(context);
        mView.setImageResource(R.drawable.ict_fullscreen_like_heart);
        mView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mView.setMinimumWidth(width);
        mView.setMinimumHeight(height);
    }

    public View getView() {
        return mView;
    }

    /** start, under the name that the Weex video view calls */
    public void play() {
        start();
    }

    public void start() {
        mView.setScaleX(0.6f);
        mView.setScaleY(0.6f);
        mView.setAlpha(1f);
        mView.animate().scaleX(1.2f).scaleY(1.2f).alpha(0f).setDuration(DURATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
            }
        }).start();
    }
}
