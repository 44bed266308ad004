/*
 * Ad bean carrying a gift animation's text, button label, logistics count, animation URL and click
 * URL. It holds data only, and even the count is kept as a string.
 */
package com.taobao.milavan.logistic.entity;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;

import tb.ComponentRegistry;

/**
 * 彩蛋动画Entity
 */
public class GiftLottieEntity extends BaseAdsBean {
    static {
        ComponentRegistry.register(-1084350403);
    }

    // 文字
    public String gift_text;
    // 按钮文字
    public String gift_button_text;
    // 物流单总数（数字）
    public String logistic_count;
    // 动效地址
    public String gift_lottie_url;
    // 点击地址
    public String gift_click_url;
}
