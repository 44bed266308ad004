// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.DWInstance), a player that is
// not rebuilt here: its view shows the front cover (or a dark frame) at the asked size; start,
// play, pause and destroy report to the life cycle listener; a tap on the view goes to the root
// click hook. No video is decoded.
package com.taobao.avplayer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.avplayer.common.z;

public class DWInstance {
    private final FrameLayout view;
    private ar lifecycleListener;
    private z rootClickHook;
    boolean playing;

    DWInstance(bd.a builder) {
        view = new FrameLayout(builder.activity);
        view.setBackgroundColor(Color.DKGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(builder.width > 0 ? builder.width : ViewGroup.LayoutParams.MATCH_PARENT,
                builder.height > 0 ? builder.height : ViewGroup.LayoutParams.MATCH_PARENT));
        View cover = builder.frontCover == null ? null : builder.frontCover.a();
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

    public void hideMiniProgressBar() {
    }

    public void start() {
        if (lifecycleListener != null) {
            lifecycleListener.onVideoStart();
        }
        playVideo();
    }

    public void playVideo() {
        if (!playing) {
            playing = true;
            if (lifecycleListener != null) {
                lifecycleListener.onVideoPlay();
            }
        }
    }

    public void pauseVideo() {
        if (playing) {
            playing = false;
            if (lifecycleListener != null) {
                lifecycleListener.onVideoPause(false);
            }
        }
    }

    public void destroy() {
        playing = false;
        if (lifecycleListener != null) {
            lifecycleListener.onVideoClose();
        }
        lifecycleListener = null;
        rootClickHook = null;
    }

    /** The player's readable builder: the bd.a builder's values, the token of a video to go on with, loop, fit and kind. */
    public static class Builder extends bd.a {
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
