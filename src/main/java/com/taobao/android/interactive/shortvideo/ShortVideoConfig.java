package com.taobao.android.interactive.shortvideo;

import com.taobao.android.interactive.shortvideo.model.ActivityInfo;

/**
 * The short video page that is open: where it came from (its link's values), the video that it
 * opened with (-1 until its link gives one) and the start position of the first video.
 */
public class ShortVideoConfig {
    public static ActivityInfo activityInfo;
    public static long videoId = -1;
    public static long startTime;
}
