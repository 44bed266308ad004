package com.taobao.android.interactive.shortvideo;

import com.taobao.android.interactive.shortvideo.model.ActivityInfo;

/**
 * The short video page that is open: where it came from (its link's values) and the video that it
 * opened with (-1 until its link gives one).
 */
public class ShortVideoConfig {
    public static ActivityInfo activityInfo;
    public static long videoId = -1;
}
