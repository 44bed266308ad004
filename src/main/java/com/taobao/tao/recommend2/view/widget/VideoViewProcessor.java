package com.taobao.tao.recommend2.view.widget;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.taobao.tao.recommend2.model.widget.Video;
import com.taobao.tao.recommend2.util.RLog;

/**
 * Puts a video card's video into its video view (it plays when the user starts it); a card
 * without a video address leaves the view empty.
 */
public class VideoViewProcessor {

    public static void process(View view, @Nullable Video video) {
        if (!(view instanceof VideoView)) {
            RLog.e((view == null ? "null" : view.toString()) + " is not a VideoView.");
            return;
        }
        VideoView videoView = (VideoView) view;
        if (video == null || TextUtils.isEmpty(video.videoUrl)) {
            videoView.stopPlayback();
            return;
        }
        videoView.setVideoURI(Uri.parse(video.videoUrl));
    }
}
