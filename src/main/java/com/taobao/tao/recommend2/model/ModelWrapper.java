package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.data.RecommendRuntime;

/**
 * A card handed to a feed as a replacement for another one, as it is: the feed gives it the
 * replaced card's place and its own runtime.
 */
public class ModelWrapper<T extends RecommendBaseModel> implements RecommendOptionalModelAdapter {

    private final T model;

    public ModelWrapper(T model) {
        this.model = model;
    }

    @Override
    public RecommendBaseModel getRecommendBaseModel() {
        return model;
    }

    @Override
    public void setRuntime(RecommendRuntime runtime) {
        model.setRuntime(runtime);
    }

    @Override
    public void setIndex(int index) {
        model.setIndex(index);
    }
}
