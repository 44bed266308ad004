// Stand-in for the maker's video player SDK (DW, com.taobao.avplayer.TBHighPerformanceDWInstance):
// the app's light list player as its readable builder makes it, on the DWInstance stand-in (a
// dark frame at the asked size that reports start, play, pause and close to its listener; no
// video is decoded, so no progress is reported).
package com.taobao.avplayer;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;

public class TBHighPerformanceDWInstance extends DWInstance {

    TBHighPerformanceDWInstance(bd.a builder) {
        super(builder);
    }

    @Override
    public ViewGroup getView() {
        return (ViewGroup) super.getView();
    }

    public void setVideoBackgroundColor(int color) {
        getView().setBackgroundColor(color);
    }

    public static class TBBuilder extends bd.a {
        boolean loop;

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

        public TBBuilder setVideoLoop(boolean loop) {
            this.loop = loop;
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

        public TBBuilder setUTParams(HashMap<String, String> utParams) {
            a(utParams);
            return this;
        }

        /** The player, or null without an activity to show it in. */
        public TBHighPerformanceDWInstance create() {
            return activity == null ? null : new TBHighPerformanceDWInstance(this);
        }
    }
}
