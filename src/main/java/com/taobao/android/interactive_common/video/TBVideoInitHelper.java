package com.taobao.android.interactive_common.video;

import android.content.Context;

import com.taobao.contentbase.ValueSpace;
import com.taobao.video.Constants;

/**
 * Readies the video player for a full screen video page and fills a page's value space with the
 * short video defaults.
 */
public class TBVideoInitHelper {
    private static Context sAppContext;

    public static void initPlayer(Context context) {
        if (sAppContext == null && context != null) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static void initValueSpace(ValueSpace valueSpace) {
        valueSpace.put(Constants.CONTENT_KEY.BIZ_GROUP_NAME, "shortvideo");
        valueSpace.put(Constants.CONTENT_KEY.VIDEO_PLAY_SCENES, "videoFullScreen");
    }
}
