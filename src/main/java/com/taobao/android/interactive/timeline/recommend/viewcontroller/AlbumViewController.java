package com.taobao.android.interactive.timeline.recommend.viewcontroller;

import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;

import tb.TimelineController;

/**
 * The timeline's view of a feed of a show with its albums: its video and title, as every feed shows them.
 */
public class AlbumViewController extends FeedViewController {

    public AlbumViewController(TimelineController videoContext, VideoFeed feed) {
        super(videoContext, feed);
    }
}
