/*
 * Ad bean holding the logo, highlighted title, title, jump link and button text for an end card.
 * It has no logic.
 */
package com.taobao.milavan.logistic.entity;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

public class LogisticDetailEndCardEntity extends BaseAdsBean {
    static {
        ComponentRegistry.register(2044671890);
    }

    public String promptLogo;//大字版Logo
    public String promptHighlight;//大字版高亮标题
    public String promptTitle;//大字版标题
    public String promptLink;//大字版跳转链接
    public String buttonText;//大字版按钮文案
}
