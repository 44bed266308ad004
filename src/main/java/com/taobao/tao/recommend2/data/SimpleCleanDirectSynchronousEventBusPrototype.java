package com.taobao.tao.recommend2.data;

import com.taobao.tao.recommend2.model.RecommendBaseModel;
import com.taobao.tao.recommend2.model.RecommendOptionalModelAdapter;

/**
 * This is a collection of all the RecommendBaseModel operation for now.
 *
 */
public interface SimpleCleanDirectSynchronousEventBusPrototype {

    /**
     * RecommendDataRepository implements both methods and registers itself on each model it adds
     * through setEventBus.
     */
    void replaceAnItem(RecommendBaseModel old, RecommendOptionalModelAdapter newonModel);

    void recordClick(RecommendBaseModel baseData);
}
