package com.taobao.android.interactive.shortvideo.base.domain;

/**
 * The short video page's events that carry data.
 */
public class ShortVideoDomain {

    /** the barrage panel asked to show: the video's barrage, where the video is (ms) and the panel's mode ("1", "2") */
    public static class BarrageFrameEvent {
        public String barrageId;
        public int currentPosition;
        public String mode;
        /** the same mode, under the name that the Weex video view sets */
        public String screenMode;
    }
}
