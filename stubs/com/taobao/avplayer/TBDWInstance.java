// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.TBDWInstance): the app's
// player as its readable builder makes it, on the DWInstance stand-in (a dark frame at the asked
// size that reports start, play, pause and close to its listener; no video is decoded).
package com.taobao.avplayer;

import android.app.Activity;

import java.util.HashMap;

public class TBDWInstance extends DWInstance {

    TBDWInstance(bd.a builder) {
        super(builder);
    }

    public static class TBBuilder extends bd.a {
        long userId;
        long interactiveId;
        boolean showInteractive;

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
