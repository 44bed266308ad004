package com.taobao.android.interactive.timeline.recommend.viewcontroller;

/**
 * Sizes of the timeline's video area.
 */
public class VideoLayoutConfig {

    /** The least height of the video area, in pixels: the 16:9 height of a 640 pixels wide screen. */
    public static final int MIN_VIDEO_HEIGHT = 360;
}
