/*
 * Wraps a video player in a LinearLayout for a goods card. Callers set size, URL, ID, mute, cover
 * image, utParams and listeners through the setters, then call start. start builds and starts the
 * player on the UI thread, or sets a placeholder background when the URL or ID is empty. The
 * player's view becomes this layout's content, and clicks on its root view are forwarded to the
 * ViewClickListener. resume and pause act only while a player exists, and stop destroys it.
 */
package com.taobao.weapp.nativecomponent.customview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.android.shop.util.ViewHelper;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.ar;
import com.taobao.avplayer.bd;
import com.taobao.avplayer.common.z;
import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

import tb.ClassLoadMarker;

public class DWVideoView extends LinearLayout {
    private DWInstance mDWInstance;
    private int videoWidth;
    private int videoHeight;
    private String videoUrl;
    private String videoId;
    /**
     * Read only in createDWInstance, so changes after the player is built do not reach it.
     */
    private boolean mute = true;//默认静音
    private String frontCoverUrl;//封面地址
    private ar mVideoLifecycleListener;
    private ViewClickListener mClickListener;
    private HashMap<String, String> utParams;

    static {
        ClassLoadMarker.mark(1142247308);
    }

    public DWVideoView(Context context) {
        this(context, null);
    }

    public DWVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DWVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoWidth(int width) {
        this.videoWidth = width;
    }

    public void setVideoHeight(int height) {
        this.videoHeight = height;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setUtParams(HashMap<String, String> utParams) {
        this.utParams = utParams;
    }

    public void setVideoLifecycleListener(ar lifecycleListener) {
        mVideoLifecycleListener = lifecycleListener;
    }

    /**
     * Overloads View.setOnClickListener rather than overriding it, since it takes a
     * ViewClickListener. This listener is called only through videoListener when the player's root
     * view is clicked.
     */
    public void setOnClickListener(ViewClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public void setFrontCoverUrl(String frontCoverUrl) {
        this.frontCoverUrl = frontCoverUrl;
    }

    public void start() {
        // The check runs later inside the posted runnable, so setters called after start but
        // before it runs still apply. Each call builds a new player.
        post(new Runnable() {
            @Override
            public void run() {
                if (checkDWParams()) {
                    createDWInstance();
                } else {
                    setDefaultVideo();
                }
            }
        });
    }

    public void stop() {
        //在销毁播放前停止播放
        if (mDWInstance != null) {
            mDWInstance.pauseVideo();
            mDWInstance.destroy();
            // Clearing the reference turns resume and pause into no-ops until start builds a new
            // player. The click listener is dropped as well, so it must be set again after a
            // restart.
            mDWInstance = null;
            mClickListener = null;
        }
    }

    public void resume() {
        if (mDWInstance != null) {
            mDWInstance.playVideo();
        }
    }

    public void pause() {
        //onpause暂停视频
        if (mDWInstance != null) {
            mDWInstance.pauseVideo();
        }
    }

    /**
     * 当存在videoUrl和videoId的时候认为该视频信息可以创建DW实例
     *
     * @return boolean
     */
    private boolean checkDWParams() {
        return !TextUtils.isEmpty(getVideoUrl())
                && !TextUtils.isEmpty(getVideoId());
    }


    private void createDWInstance() {
        // getActivity returns null when the context is not an Activity, and that null goes to the
        // builder unchanged. Every setter value is read at this point.
        bd.a builder = new bd.a(getActivity());
        builder.a(getVideoWidth());
        builder.b(getVideoHeight());
        builder.a(getVideoUrl());
        builder.e("SHOP");
        builder.c("TBVideo");
        builder.b(getVideoId());
        builder.j(true);
        builder.g(getMute());
        builder.d(true);
        builder.h(false);
        builder.y(true);

        // A cover is attached only for a non-empty URL. FIT_XY stretches the picture to fill the
        // image view's bounds.
        if (!TextUtils.isEmpty(getFrontCoverUrl())) {
            com.taobao.avplayer.interactivelifecycle.frontcover.model.a frontCoverModel = new com.taobao.avplayer.interactivelifecycle.frontcover.model.a();
            TUrlImageView coverImage = new TUrlImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            coverImage.setImageUrl(getFrontCoverUrl());
            frontCoverModel.a(coverImage);
            builder.a(frontCoverModel);
        }

        builder.a(utParams);

        mDWInstance = builder.a();
        // If the builder yields null, nothing is added and no placeholder background is set
        // either.
        if (mDWInstance != null) {
            mDWInstance.setVideoLifecycleListener(mVideoLifecycleListener);
            mDWInstance.start();
            mDWInstance.hideMiniProgressBar();//隐藏视频进度条
            mDWInstance.setRootViewClickListener(videoListener);
            ViewHelper.addContentView(this, mDWInstance.getView());
        }
    }

    private z videoListener = new z() {
        @Override
        public boolean hook() {
            notifyOnClick();
            return true;
        }
    };

    private void setDefaultVideo() {
        ViewHelper.setBackgroundResource(this, R.drawable.shop_weapp_goods_no_video_bg);
    }

    private int getVideoWidth() {
        return videoWidth;
    }

    private int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    private boolean getMute() {
        return mute;
    }

    public String getFrontCoverUrl() {
        return frontCoverUrl;
    }

    private Activity getActivity() {
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    private void notifyOnClick() {
        if (mClickListener != null) {
            mClickListener.onClick();
        }
    }
}
