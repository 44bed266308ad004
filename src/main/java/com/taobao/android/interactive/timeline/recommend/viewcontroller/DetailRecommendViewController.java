package com.taobao.android.interactive.timeline.recommend.viewcontroller;

import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;

import tb.TimelineController;

/**
 * The timeline's view of a feed that an item's detail page recommends: its video and title, as every feed shows them.
 */
public class DetailRecommendViewController extends FeedViewController {

    public DetailRecommendViewController(TimelineController videoContext, VideoFeed feed) {
        super(videoContext, feed);
    }
}
