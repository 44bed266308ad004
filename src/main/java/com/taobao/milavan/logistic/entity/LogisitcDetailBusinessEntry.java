/*
 * Ad bean that carries an image URL and a jump URL for a business entry, with no behavior of its
 * own.
 */
package com.taobao.milavan.logistic.entity;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

/**
 * 大字版本业务入口Entity
 */
public class LogisitcDetailBusinessEntry extends BaseAdsBean {
    static {
        ComponentRegistry.register(1242882444);
    }

    public String imageURL;

    public String jumpURL;

}
