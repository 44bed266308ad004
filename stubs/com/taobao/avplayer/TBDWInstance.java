// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.TBDWInstance): the app's
// player as its readable builder makes it, on the DWInstance stand-in (a dark frame at the asked
// size that reports start, play, pause and close to its listener; no video is decoded; loop,
// full screen, screen button and token are kept, its state is 1 while it plays).
package com.taobao.avplayer;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;

public class TBDWInstance extends DWInstance {

    private final boolean fullScreen;

    TBDWInstance(bd.a builder) {
        super(builder);
        fullScreen = builder instanceof TBBuilder && ((TBBuilder) builder).fullScreenMode;
    }

    @Override
    public ViewGroup getView() {
        return (ViewGroup) super.getView();
    }

    /** The stand-in has no close button to hide. */
    public void hideCloseView() {
    }

    /** 1 while the video plays, else 0. */
    public int getVideoState() {
        return playing ? 1 : 0;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The stand-in has no controller to show. */
    public void showController() {
    }

    public static class TBBuilder extends bd.a {
        long userId;
        long interactiveId;
        boolean showInteractive;
        boolean loop;
        boolean fullScreenMode;
        boolean needScreenButton;
        String videoToken;

        public TBBuilder(Activity activity) {
            super(activity);
        }

        public TBBuilder setWidth(int width) {
            a(width);
            return this;
        }

        public TBBuilder setHeight(int height) {
            b(height);
            return this;
        }

        public TBBuilder setVideoUrl(String videoUrl) {
            a(videoUrl);
            return this;
        }

        public TBBuilder setVideoId(String videoId) {
            b(videoId);
            return this;
        }

        public TBBuilder setBizCode(String bizCode) {
            e(bizCode);
            return this;
        }

        public TBBuilder setVideoSource(String source) {
            c(source);
            return this;
        }

        public TBBuilder setMute(boolean mute) {
            g(mute);
            return this;
        }

        public TBBuilder setVideoLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public TBBuilder setFullScreenMode(boolean fullScreenMode) {
            this.fullScreenMode = fullScreenMode;
            return this;
        }

        public TBBuilder setNeedScreenButton(boolean needScreenButton) {
            this.needScreenButton = needScreenButton;
            return this;
        }

        /** the token of a video that another page plays, to go on with it */
        public TBBuilder setVideoToken(String videoToken) {
            this.videoToken = videoToken;
            return this;
        }

        public TBBuilder setShowInteractive(boolean showInteractive) {
            this.showInteractive = showInteractive;
            return this;
        }

        public TBBuilder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        public TBBuilder setInteractiveId(long interactiveId) {
            this.interactiveId = interactiveId;
            return this;
        }

        public TBBuilder setUTParams(HashMap<String, String> utParams) {
            a(utParams);
            return this;
        }

        /** The player, or null without an activity to show it in. */
        public TBDWInstance create() {
            return activity == null ? null : new TBDWInstance(this);
        }
    }
}
