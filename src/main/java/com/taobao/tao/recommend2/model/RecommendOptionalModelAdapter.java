package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.data.RecommendRuntime;

/**
 * A card handed to a feed to replace another (such as the answer to a deleted item): the feed
 * takes its model and gives it the feed's runtime.
 */
public interface RecommendOptionalModelAdapter {
    RecommendBaseModel getRecommendBaseModel();

    void setRuntime(RecommendRuntime runtime);

    /** Gives the card the place in the feed of the card it replaces. */
    void setIndex(int index);
}
