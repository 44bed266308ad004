package com.taobao.tao.recommend2.model;

import com.taobao.tao.recommend2.model.remote.RawModel;

/**
 * A card drawn by its Dinamic template: the template binds the card's raw data itself.
 */
public class DinamicModel extends RecommendBaseModel {

    public DinamicModel(RawModel rawModel) {
        super(rawModel);
    }
}
