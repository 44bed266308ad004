/*
 * Ad bean that carries one recommended channel string and no behavior.
 */
package com.taobao.milavan.logistic.entity;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

public class RecommendChannel extends BaseAdsBean {
    static {
        ComponentRegistry.register(-230213838);
    }

    /**
     * 推荐渠道
     */
    public String channel;
}
