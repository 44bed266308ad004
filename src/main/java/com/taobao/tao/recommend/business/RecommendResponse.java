/*
 * Keeps the parsed recommendation data in its own field and returns it from getData with a
 * narrower type than the base class.
 */
package com.taobao.tao.recommend.business;

import com.taobao.tao.recommend.common.BaseResponse;
import com.taobao.tao.recommend.model.RecommendDataModel;

/**
 * 实时推荐接口的返回，data 为推荐数据
 */
public class RecommendResponse extends BaseResponse {

    private RecommendDataModel model;

    @Override
    public RecommendDataModel getData() {
        return model;
    }

    public void setData(RecommendDataModel data) {
        this.model = data;
    }
}
