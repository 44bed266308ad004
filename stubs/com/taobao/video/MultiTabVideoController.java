// Stand-in for the maker's full screen video SDK (com.taobao.video.MultiTabVideoController), a
// tabbed player page that is not rebuilt here: one tab, the full screen player of the video that
// the page link names (see VideoController), in a black frame; enter, resume, pause, stop and
// destroy start, play, pause and close it; the back key is left to the page.
package com.taobao.video;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.avplayer.TBDWInstance;
import com.taobao.contentbase.ValueSpace;
import com.taobao.fscrmid.track.UTCallback;

import java.util.HashMap;
import java.util.Map;

public class MultiTabVideoController {
    private final Activity activity;
    private final ValueSpace valueSpace;
    private final FrameLayout contentView;
    private TBDWInstance player;

    public MultiTabVideoController(Activity activity, ValueSpace valueSpace, UTCallback utCallback) {
        this.activity = activity;
        this.valueSpace = valueSpace;
        contentView = new FrameLayout(activity);
        contentView.setBackgroundColor(Color.BLACK);
        player = VideoController.createPlayer(activity, valueSpace);
        if (player != null) {
            contentView.addView(player.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getContentView() {
        return contentView;
    }

    public boolean handleBackKey() {
        return false;
    }

    /** The page's video id and source for its page hit; null without a page link. */
    public Map getPageUTProperties() {
        Uri url = VideoController.pageUrl(activity, valueSpace);
        if (url == null || !url.isHierarchical()) {
            return null;
        }
        Map<String, String> properties = new HashMap<String, String>();
        if (url.getQueryParameter("videoId") != null) {
            properties.put("video_id", url.getQueryParameter("videoId"));
        }
        if (url.getQueryParameter("source") != null) {
            properties.put("source", url.getQueryParameter("source"));
        }
        return properties;
    }

    public void enter() {
        if (player != null) {
            player.start();
        }
    }

    public void resume() {
        if (player != null) {
            player.playVideo();
        }
    }

    public void pause() {
        if (player != null) {
            player.pauseVideo();
        }
    }

    public void stop() {
        pause();
    }

    public void destroy() {
        if (player != null) {
            player.destroy();
            player = null;
        }
    }
}
