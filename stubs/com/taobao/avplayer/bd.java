// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer): a callback of the player's
// Weex elements (bd.a(instanceId)), and the builder of a player
// (bd.a): the activity, size, video url and id, business and source names, options, front cover
// and tracking parameters.
package com.taobao.avplayer;

import android.app.Activity;

import java.util.HashMap;

public class bd {

    /** a Weex element of the player, by its instance id, asks its page to act (the short video frame's callback) */
    public void a(String instanceId) {
    }

    public static class a {
        final Activity activity;
        int width;
        int height;
        String videoUrl;
        String videoId;
        String bizCode;
        String from;
        boolean mute;
        com.taobao.avplayer.interactivelifecycle.frontcover.model.a frontCover;
        HashMap<String, String> utParams;

        public a(Activity activity) {
            this.activity = activity;
        }

        public a a(int width) {
            this.width = width;
            return this;
        }

        public a b(int height) {
            this.height = height;
            return this;
        }

        public a a(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public a b(String videoId) {
            this.videoId = videoId;
            return this;
        }

        /** the business that plays the video */
        public a e(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        /** the source the video comes from */
        public a c(String from) {
            this.from = from;
            return this;
        }

        public a g(boolean mute) {
            this.mute = mute;
            return this;
        }

        /** options of the player's look (controls, progress bar, gestures): this stand-in has none */
        public a j(boolean value) {
            return this;
        }

        public a d(boolean value) {
            return this;
        }

        public a h(boolean value) {
            return this;
        }

        public a y(boolean value) {
            return this;
        }

        public a a(com.taobao.avplayer.interactivelifecycle.frontcover.model.a frontCover) {
            this.frontCover = frontCover;
            return this;
        }

        public a a(HashMap<String, String> utParams) {
            this.utParams = utParams;
            return this;
        }

        /** The player, or null without an activity to show it in. */
        public DWInstance a() {
            return activity == null ? null : new DWInstance(this);
        }
    }
}
