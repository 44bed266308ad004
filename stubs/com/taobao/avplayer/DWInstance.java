// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.DWInstance), a player that is
// not rebuilt here: its view shows the front cover (or a dark frame) at the asked size; start,
// play, pause and destroy report to the life cycle listener; a tap on the view goes to the root
// click hook (or, when one is set, its touches to the root touch hook). No video is decoded, so its
// position and duration stay 0. Built by bd.a, or by its builder `a` (bf.a) of the short video frames.
package com.taobao.avplayer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.avplayer.common.aa;
import com.taobao.avplayer.common.u;
import com.taobao.avplayer.common.z;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DWInstance {
    private final FrameLayout view;
    private ar lifecycleListener;
    private z rootClickHook;
    boolean playing;

    /** 0 idle, 1 playing, 2 paused, 4 closed */
    private int videoState;
    private DWInstanceType instanceType = DWInstanceType.VIDEO;
    private boolean mute;
    private u muteListener;
    private aa rootTouchHook;
    private ImageView picView;

    DWInstance(bd.a builder) {
        this(builder.activity, builder.width, builder.height, builder.frontCover);
        mute = builder.mute;
    }

    DWInstance(a builder) {
        this(builder.activity, builder.width, builder.height, builder.frontCover);
        mute = builder.mute;
        instanceType = builder.instanceType;
    }

    private DWInstance(android.app.Activity activity, int width, int height,
                       com.taobao.avplayer.interactivelifecycle.frontcover.model.a frontCover) {
        view = new FrameLayout(activity);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        View cover = frontCover == null ? null : frontCover.a();
        if (cover != null) {
            view.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootClickHook != null) {
                    rootClickHook.hook();
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                return rootTouchHook != null && rootTouchHook.onTouch(event);
            }
        });
    }

    public View getView() {
        return view;
    }

    public void setVideoLifecycleListener(ar listener) {
        lifecycleListener = listener;
    }

    public void setRootViewClickListener(z hook) {
        rootClickHook = hook;
    }

    /**
     * Does nothing here, because the view of this stub has no mini progress bar to hide.
     */
    public void hideMiniProgressBar() {
    }

    public void start() {
        if (instanceType == DWInstanceType.PIC) {
            return;
        }
        if (lifecycleListener != null) {
            lifecycleListener.onVideoStart();
        }
        playVideo();
    }

    public void playVideo() {
        if (!playing) {
            playing = true;
            videoState = 1;
            if (lifecycleListener != null) {
                lifecycleListener.onVideoPlay();
            }
        }
    }

    public void pauseVideo() {
        if (playing) {
            playing = false;
            videoState = 2;
            if (lifecycleListener != null) {
                lifecycleListener.onVideoPause(false);
            }
        }
    }

    public void destroy() {
        playing = false;
        videoState = 4;
        if (lifecycleListener != null) {
            lifecycleListener.onVideoClose();
        }
        lifecycleListener = null;
        rootClickHook = null;
    }

    public int getVideoState() {
        return videoState;
    }

    public DWInstanceType getInstanceType() {
        return instanceType;
    }

    public void setInstanceType(DWInstanceType type) {
        instanceType = type;
        if (type == DWInstanceType.VIDEO && picView != null) {
            view.removeView(picView);
            picView = null;
        }
    }

    /** the picture that a PIC player shows */
    public void setPicModeUrl(String url) {
        if (instanceType != DWInstanceType.PIC) {
            return;
        }
        if (picView == null) {
            picView = new com.taobao.uikit.extend.feature.view.TUrlImageView(view.getContext());
            view.addView(picView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ((com.taobao.uikit.extend.feature.view.TUrlImageView) picView).setImageUrl(url);
    }

    public void setPicModeScaleType(ImageView.ScaleType scaleType) {
        if (picView != null) {
            picView.setScaleType(scaleType);
        }
    }

    /** no video is decoded: the position stays at the start */
    public int getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    /**
     * The listener hears of the seek, yet getCurrentPosition still gives 0 afterwards, while the
     * real player moves its playback to that position.
     */
    public void seekTo(int position) {
        if (lifecycleListener != null) {
            lifecycleListener.onVideoSeekTo(position);
        }
    }

    public void setFrame(int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public boolean isMute() {
        return mute;
    }

    public void mute(boolean mute) {
        this.mute = mute;
        if (muteListener != null) {
            muteListener.a(mute);
        }
    }

    public void setIDWMutedChangeListener(u listener) {
        muteListener = listener;
    }

    public void setHookRootViewTouchListener(aa hook) {
        rootTouchHook = hook;
    }

    /** the player's own parts (back cover, close button, controls, top bar, Weex elements) are not in this stand-in */
    public void showWXBackCoverOrNot(boolean show) {
    }

    public void hideCloseView() {
    }

    public void hideController() {
    }

    public void hideTopEventView() {
    }

    public void orientationDisable() {
    }

    public void setDWLifecycleType(Object type) {
    }

    public void setTaowaIsShare(boolean share) {
    }

    /**
     * The Weex callbacks, white list and global events are dropped here, so no Weex component of
     * the player is ever called back or reached.
     */
    public void addWXCmpUtilsCallback(bc callback) {
    }

    public void addWXCmpUtilsCallback2(bd callback) {
    }

    public void addWhiteWeexCmpList(ArrayList<String> names) {
    }

    public void addWeexAddViewCallback(Object callback) {
    }

    public void fireGlobalEventToWXCmp(String event, Map<String, Object> params) {
    }

    /** the video never comes round again: nothing is played */
    public void setIVideoLoopCompleteListener(au listener) {
    }

    /** the builder of a player: the activity, size, video and its ids, options and front cover */
    public static class a {
        final android.app.Activity activity;
        int width;
        int height;
        /**
         * videoUrl, videoId, source, utParams and callback are kept, but the DWInstance
         * constructor reads none of them, so the built player never loads the named video and
         * never calls the callback, unlike the player that the real builder makes.
         */
        String videoUrl;
        String videoId;
        String source;
        boolean mute;
        DWInstanceType instanceType = DWInstanceType.VIDEO;
        com.taobao.avplayer.interactivelifecycle.frontcover.model.a frontCover;
        HashMap<String, String> utParams;
        ba callback;

        public a(android.app.Activity activity) {
            this.activity = activity;
        }

        public a a(DWInstanceType type) { instanceType = type; return this; }
        public a a(String videoUrl) { this.videoUrl = videoUrl; return this; }
        public a b(String videoId) { this.videoId = videoId; return this; }
        public a e(String source) { this.source = source; return this; }
        public a e(boolean mute) { this.mute = mute; return this; }
        public a c(int width) { this.width = width; return this; }
        public a d(int height) { this.height = height; return this; }
        public a a(com.taobao.avplayer.interactivelifecycle.frontcover.model.a frontCover) { this.frontCover = frontCover; return this; }
        public a a(HashMap<String, String> utParams) { this.utParams = utParams; return this; }
        public a a(ba callback) { this.callback = callback; return this; }

        /** the content, source, token and user values and the options of the player's look: this stand-in keeps none */
        public a c(String videoSource) { return this; }
        public a f(String from) { return this; }
        public a h(String contentId) { return this; }
        public a j(String token) { return this; }
        public a a(long interactiveId) { return this; }
        public a b(long userId) { return this; }
        public a d(HashMap<String, String> playerExtra) { return this; }
        public a a(DWAspectRatio ratio) { return this; }
        public a c(boolean value) { return this; }
        public a f(boolean value) { return this; }
        public a g(boolean value) { return this; }
        public a h(boolean value) { return this; }
        public a m(boolean value) { return this; }
        public a o(boolean value) { return this; }
        public a p(boolean value) { return this; }
        public a q(boolean value) { return this; }
        public a r(boolean value) { return this; }
        public a s(boolean value) { return this; }
        public a t(boolean value) { return this; }
        public a u(boolean value) { return this; }
        public a B(boolean value) { return this; }
        public a C(boolean value) { return this; }
        public a D(boolean value) { return this; }
        public a E(boolean value) { return this; }
        public a F(boolean value) { return this; }
        public a G(boolean value) { return this; }
        public a H(boolean value) { return this; }

        /** The player, or null without an activity to show it in. */
        public DWInstance c() {
            return activity == null ? null : new DWInstance(this);
        }
    }

    /** The player's readable builder: the bd.a builder's values, the token of a video to go on with, loop, fit and kind. */
    public static class Builder extends bd.a {
        /**
         * The token, loop, fit and kind set through this builder are only stored, because the bd.a
         * constructor of DWInstance reads none of them, so create() always gives a VIDEO player
         * that does not loop, while the real builder passes them on.
         */
        String videoToken;
        boolean loop;
        DWAspectRatio aspectRatio = DWAspectRatio.DW_FIT_CENTER;
        DWInstanceType instanceType = DWInstanceType.VIDEO;

        public Builder(android.app.Activity activity) {
            super(activity);
        }

        public Builder setWidth(int width) {
            a(width);
            return this;
        }

        public Builder setHeight(int height) {
            b(height);
            return this;
        }

        public Builder setVideoId(String videoId) {
            b(videoId);
            return this;
        }

        public Builder setVideoToken(String videoToken) {
            this.videoToken = videoToken;
            return this;
        }

        public Builder setVideoSource(String source) {
            c(source);
            return this;
        }

        public Builder setBizCode(String bizCode) {
            e(bizCode);
            return this;
        }

        public Builder setMute(boolean mute) {
            g(mute);
            return this;
        }

        public Builder setVideoLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setAspectRatio(DWAspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setInstanceType(DWInstanceType instanceType) {
            this.instanceType = instanceType;
            return this;
        }

        /** The player, or null without an activity to show it in. */
        public DWInstance create() {
            return activity == null ? null : new DWInstance(this);
        }
    }
}
