// Stand-in for the maker's full screen video SDK (com.taobao.video.VideoController), a player page
// that is not rebuilt here: its view is one full screen player of the video that the page link
// names (videoUrl, videoId, from), on the video player stand-in (TBDWInstance: a dark frame, no
// video is decoded); the page's start, resume, pause and destroy start, play, pause and close it.
package com.taobao.video;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.taobao.avplayer.TBDWInstance;
import com.taobao.contentbase.ValueSpace;

public class VideoController {
    private final Activity activity;
    private final ValueSpace valueSpace;
    private TBDWInstance player;

    public VideoController(Activity activity, Object lifecycleOwner, FragmentManager fragmentManager, ValueSpace valueSpace) {
        this.activity = activity;
        this.valueSpace = valueSpace;
    }

    public void onCreate() {
        player = createPlayer(activity, valueSpace);
    }

    public View getView() {
        return player == null ? null : player.getView();
    }

    public void onStart() {
        if (player != null) {
            player.start();
        }
    }

    public void onResume() {
        if (player != null) {
            player.playVideo();
        }
    }

    public void onPause() {
        if (player != null) {
            player.pauseVideo();
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }

    /** The page link from the value space (as a Uri or a string), else the activity's own link. */
    static Uri pageUrl(Activity activity, ValueSpace valueSpace) {
        Object url = valueSpace.get(Configs.PAGE_URL);
        if (url == null) {
            url = valueSpace.get(Constants.CONTENT_KEY.PAGE_URL);
        }
        if (url instanceof Uri) {
            return (Uri) url;
        }
        if (url instanceof String) {
            return Uri.parse((String) url);
        }
        return activity.getIntent() == null ? null : activity.getIntent().getData();
    }

    /** A full screen player of the page link's video; null when the link names none. */
    static TBDWInstance createPlayer(Activity activity, ValueSpace valueSpace) {
        Uri url = pageUrl(activity, valueSpace);
        if (url == null || !url.isHierarchical()) {
            return null;
        }
        String videoUrl = url.getQueryParameter("videoUrl");
        String videoId = url.getQueryParameter("videoId");
        if (videoUrl == null && videoId == null) {
            return null;
        }
        Object bizCode = valueSpace.get(Constants.CONTENT_KEY.BIZ_GROUP_NAME);
        return new TBDWInstance.TBBuilder(activity)
                .setVideoUrl(videoUrl)
                .setVideoId(videoId)
                .setBizCode(bizCode == null ? null : bizCode.toString())
                .setVideoSource(url.getQueryParameter("from"))
                .setMute(valueSpace.get(Constants.CONTENT_KEY.MUTE_BY_DEFAULT_FLAG) != null)
                .setFullScreenMode(true)
                .create();
    }
}
