package com.taobao.android.interactive.timeline.recommend.viewcontroller;

import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;

import tb.TimelineController;

/**
 * The timeline's view of a feed of the unified feed data shown first in the list: its video and title, as every feed shows them.
 */
public class CustomizedFeedViewController extends FeedViewController {

    public CustomizedFeedViewController(TimelineController videoContext, VideoFeed feed) {
        super(videoContext, feed);
    }
}
