package com.taobao.android.interactive.timeline.recommend.manager;

import tb.TimelineController;

/**
 * The recommendations of a video timeline page for one scene (the page's source type). The request
 * for more videos and its answer are not written: no line of this app names its API.
 */
public class RecommendManager {
    private TimelineController mController;
    private final int mScene;

    public RecommendManager(TimelineController controller, int scene) {
        mController = controller;
        mScene = scene;
    }

    public int getScene() {
        return mScene;
    }

    public void release() {
        mController = null;
    }
}
